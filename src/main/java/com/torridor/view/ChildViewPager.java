/*
 * ViewPager that settles touch ownership with its scrolling parent and detects taps, all inside
 * dispatchTouchEvent. It then passes every event on to the normal ViewPager handling.
 */
package com.torridor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 放在可纵向滚动的父容器(列表、ScrollView)里的 ViewPager：横向拖动时不让父容器抢走事件，
 * 纵向拖动交还父容器；轻点一下回调 PicOnSingleTouchListener。
 */
public class ChildViewPager extends ViewPager {

	public interface PicOnSingleTouchListener {
		void onSingleTouch(View v);
	}

	private PicOnSingleTouchListener mListener;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(PicOnSingleTouchListener l) {
		mListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Distances from the last down point; on ACTION_DOWN they are stale and unused.
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Claims the gesture at first so the parent cannot start scrolling before the drag
			// direction is known.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Hands the gesture back to the parent once vertical travel passes the touch slop and
			// exceeds horizontal travel.
			if (dy > mTouchSlop && dy > dx) getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_UP:
			// Tap example: with slop 16, a down at (100,100) and an up at (105,108) stay under 16
			// on both axes, so the listener fires. The event still goes on to the pager.
			if (dx < mTouchSlop && dy < mTouchSlop && mListener != null) mListener.onSingleTouch(this);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
