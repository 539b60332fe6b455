/*
 * A ViewPager that decides, during each gesture, whether its parent may intercept the touch. It
 * claims the gesture on ACTION_DOWN and keeps it for horizontal moves, but returns vertical moves
 * to the parent. When edge handling is on and a direction flag is set, a horizontal swipe is
 * returned to the parent if the pager has one child or the touch lies within 100 pixels of the
 * matching screen edge. The three setters have to be set before a gesture for those flags to take
 * effect.
 */
package com.torridor.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 修饰版的{@link ViewPager}，解决与父容器的滑动冲突。<br>
 * 
 */
public class DecoratorLastPageViewPager extends ViewPager {

	/** 与屏幕边缘的距离 */
	private final static int mDistance = 100;

	/**
	 * 最后发生的X坐标
	 */
	private float mLastMotionX;

	/**
	 * 最后的发生的Y坐标
	 */
	private float mLastMotionY;

	/** 是否允许滑动边缘 */
	private boolean isCanTouchEdge = false;

	/** 是否允许向左滑动边缘 */
	private boolean isCanTouchEdgeLeft = false;

	/** 是否允许向右滑动边缘 */
	private boolean isCanTouchEdgeRight = false;

	/** 屏幕的宽度 */
	private int mScreemWidth;

	public DecoratorLastPageViewPager(Context context) {
		super(context);
		// Screen width in pixels, used to measure how close a touch is to the right edge.
		mScreemWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public DecoratorLastPageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScreemWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// Blocks the parent from intercepting from the start of the gesture until a move shows
			// which way it is going.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			//判断为左右滑动
			if (Math.abs(ev.getX() - mLastMotionX) > Math.abs(ev.getY() - mLastMotionY)) {
				// Edge handling needs both the master flag and at least one direction flag;
				// otherwise every horizontal move stays with the pager.
				if (isCanTouchEdge && (isCanTouchEdgeLeft || isCanTouchEdgeRight)) {
					//左右滑动到尽头，可以继续滑动到下一个界面
					if (ev.getX() - mLastMotionX < 0) {// 向左滑

						slide2Right(x);
					} else {// 向右滑
						slide2Left(x);
					}
				} else {
					//不可以左右滑动到尽头
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 
	 * <li>到达尽头时，会通知container</li> <li>item数目为1时，交由container处理</li> <li>触点距屏幕右边缘小于mDistance时，交由container处理</li>
	 */
	private void slide2Right(float x) {
		
		// A leftward swipe is given to the parent when left-edge handling is on and the pager has
		// one child or the touch is within mDistance pixels of the right edge; on a 1080-pixel
		// screen, x = 1000 gives 80 < 100, so the parent takes it.
		if (isCanTouchEdgeLeft && (getChildCount() == 1 || (mScreemWidth - x < mDistance))) {// 不做滑动
			getParent().requestDisallowInterceptTouchEvent(false);
		} else {
			getParent().requestDisallowInterceptTouchEvent(true);
		}

	}

	private void slide2Left(float x) {
		// The mirror case for a rightward swipe, which goes to the parent when the touch is less
		// than mDistance pixels from the left edge, for example x = 40.
		if (isCanTouchEdgeRight && (getChildCount() == 1 || (x < mDistance))) {// 不做滑动
			getParent().requestDisallowInterceptTouchEvent(false);
		} else {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	public void setCanTouchEdge(boolean isCanTouchEdge) {
		this.isCanTouchEdge = isCanTouchEdge;
	}

	public void setCanTouchEdgeLeft(boolean isCanTouchEdgeLeft) {
		this.isCanTouchEdgeLeft = isCanTouchEdgeLeft;
	}

	public void setCanTouchEdgeRight(boolean isCanTouchEdgeRight) {
		this.isCanTouchEdgeRight = isCanTouchEdgeRight;
	}

}
