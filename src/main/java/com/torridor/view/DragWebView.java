package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;

public class DragWebView extends android.webkit.WebView {

	public DragWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
