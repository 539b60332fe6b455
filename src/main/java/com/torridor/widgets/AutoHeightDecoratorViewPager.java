/*
 * ViewPager that sets its own height to three quarters of its measured width and keeps horizontal
 * swipes from being taken by a scrolling parent.
 */
package com.torridor.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AutoHeightDecoratorViewPager extends ViewPager {

	public AutoHeightDecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoHeightDecoratorViewPager(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);// 调用onMeasure重新确定宽和高
		int defaultWidth = MeasureSpec.getSize(widthMeasureSpec);
		int defaultHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The height ignores the incoming height spec: a 1080px width gives 810px.
		int othterHeight=(int) (defaultWidth * 3f / 4);
		// 通过MeasureSpec对象设置需要的宽度和高度
		int childCount = getChildCount();
		for(int counter=0;counter<childCount;counter++) {
			View view=getChildAt(counter);
			if(view.getVisibility()!=View.GONE) {
				// Adding EXACTLY to a size that fits the low bits builds the same spec as
				// MeasureSpec.makeMeasureSpec, so each visible child gets exactly that width by
				// that height.
				view.measure(MeasureSpec.EXACTLY + defaultWidth, MeasureSpec.EXACTLY + othterHeight);
			}
			
		}
		setMeasuredDimension(defaultWidth, othterHeight);
	}

	private float mLastMotionX, mLastMotionY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// Asks the parent not to intercept from the start of a touch, before the direction is
			// known.
			this.getParent().requestDisallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			final float xDiff = Math.abs(ev.getX() - mLastMotionX);
			final float yDiff = Math.abs(ev.getY() - mLastMotionY);
			// Mostly horizontal drift from the DOWN point keeps the parent out; 30px across and
			// 10px down stays with the pager, otherwise the parent may take over, for example for
			// vertical scrolling.
			if (xDiff > yDiff) {
				getParent().requestDisallowInterceptTouchEvent(true);

			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
