package com.torridor.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class CustomException extends android.widget.LinearLayout {

	public CustomException(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
