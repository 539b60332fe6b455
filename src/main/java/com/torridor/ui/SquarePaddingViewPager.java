/*
 * A ViewPager that always sizes itself as a square whose side is the screen width minus 40 pixels.
 * super.onMeasure still runs first, so pages are measured with the specs the parent gave.
 */
package com.torridor.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SquarePaddingViewPager extends ViewPager {

	public SquarePaddingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquarePaddingViewPager(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The parent's width spec is overridden: on a 1080-pixel-wide screen the pager measures
		// 1040 by 1040.
		width = getContext().getResources().getDisplayMetrics().widthPixels-40;
		setMeasuredDimension(width, width);
	}
}
