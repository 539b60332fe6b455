package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;

public class DragLayout extends android.view.ViewGroup {

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
