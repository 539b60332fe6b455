package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;

public class DragScrollView extends android.widget.ScrollView {

	public DragScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
