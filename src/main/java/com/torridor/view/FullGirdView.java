package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;

public class FullGirdView extends android.widget.GridView {

	public FullGirdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
