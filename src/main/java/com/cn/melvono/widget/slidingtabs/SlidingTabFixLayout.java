package com.cn.melvono.widget.slidingtabs;

import android.content.Context;
import android.util.AttributeSet;

public class SlidingTabFixLayout extends android.widget.HorizontalScrollView {

	public SlidingTabFixLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
