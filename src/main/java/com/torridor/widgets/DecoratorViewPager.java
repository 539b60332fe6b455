/*
 * A ViewPager that settles touch conflicts with its parent. On ACTION_DOWN it records where the
 * touch began and stops the parent from intercepting. On each move it keeps the gesture while
 * horizontal travel since the down point exceeds vertical travel, and otherwise lets the parent
 * intercept.
 */
package com.torridor.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DecoratorViewPager extends ViewPager {

	private float mLastMotionX;
	private float mLastMotionY;

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public DecoratorViewPager(Context context) {
		super(context);

	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// Claims the gesture at once so the parent cannot take it before the first move shows
			// its direction.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			// Equal travel counts as vertical, so a diagonal 45-degree drag goes to the parent.
			if (Math.abs(ev.getX() - mLastMotionX) > Math.abs(ev.getY() - mLastMotionY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		// Interception flags are set before the normal dispatch, so ViewPager's own paging logic
		// still receives every event.
		return super.dispatchTouchEvent(ev);
	}

	
}
