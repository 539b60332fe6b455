/*
 * ViewPager that treats an IllegalArgumentException from the base interception as "do not
 * intercept", leaving the event to the page's content.
 */
package com.torridor.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 页面里放可缩放图片的 ViewPager：多指缩放时 ViewPager 可能因手指索引失效抛出
 * IllegalArgumentException，这里吞掉，不拦截这次事件。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
