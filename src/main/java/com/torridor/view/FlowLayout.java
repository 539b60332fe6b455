package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;

public class FlowLayout extends android.view.ViewGroup {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
