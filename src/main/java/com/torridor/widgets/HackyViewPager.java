package com.torridor.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class HackyViewPager extends android.support.v4.view.ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
