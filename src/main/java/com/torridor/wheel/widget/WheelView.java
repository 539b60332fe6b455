package com.torridor.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WheelView extends android.view.View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
