package com.torridor.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class ResizeLinearLayout extends android.widget.LinearLayout {

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
