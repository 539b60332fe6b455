/*
 * HorizontalScrollView whose first child is a ViewGroup of items, with a helper that scrolls so a
 * chosen item's right edge comes into view.
 */
package com.torridor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class CarHorizontalScrollView extends HorizontalScrollView {

	public CarHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CarHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Sums the measured widths of the items before pos to get the item's left edge; a pos outside
	 * the child range is ignored.
	 */
	private void resetScrollWidth(int pos) {
		ViewGroup viewGroup = (ViewGroup) getChildAt(0);
		if (pos < 0 || pos >= viewGroup.getChildCount())
			return;
		int left = 0;
		View view;
		for (int i = 0; i < pos; i++) {
			view = viewGroup.getChildAt(i);
			view.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			left += view.getMeasuredWidth();
		}
		view = viewGroup.getChildAt(pos);
		view.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int right = left+view.getMeasuredWidth();
		// If the item ends inside the visible width, scroll back to the start; otherwise align its
		// right edge with the view's right edge, e.g. 100px items, pos 4 and width 360 give right
		// 500 and a scroll of 140.
		if(right<getWidth()){
			smoothScrollTo(0, 0);
		}else
		smoothScrollTo(right-getWidth(), 0);
	}
	
	
}
