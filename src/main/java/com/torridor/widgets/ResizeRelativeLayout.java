package com.torridor.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class ResizeRelativeLayout extends android.widget.RelativeLayout {

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
