/*
 * A LinearLayout that, on ACTION_DOWN, asks its own ancestors not to intercept the rest of the
 * gesture. It also records a Y value, then hands the event on to normal dispatch.
 */
package com.torridor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ScoolLinearLayout extends LinearLayout {

	/**
	 * Written on each ACTION_DOWN but not read anywhere in this class.
	 */
	private float mLastMotionY;

	public ScoolLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public ScoolLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScoolLinearLayout(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Reads the view's own Y position within its parent, not the touch coordinate from the
		// event.
		float y = getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Applies to the current gesture only, because the platform clears this request when a
			// new gesture starts.
			requestDisallowInterceptTouchEvent(true);
			mLastMotionY = y;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
