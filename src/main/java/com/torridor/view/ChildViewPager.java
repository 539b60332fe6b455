package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;

public class ChildViewPager extends android.support.v4.view.ViewPager {

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
