package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;

public class XListView extends android.widget.ListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
