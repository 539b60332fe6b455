/*
 * Stacks its first two children vertically, each as tall as the layout, and shows one at a time by
 * scrolling: page 0 at scrollY 0, page 1 at scrollY equal to the height. onInterceptTouchEvent
 * decides when a vertical drag belongs to the layout rather than the child. onTouchEvent then
 * follows the finger and, on release, either flips the page or snaps back. mPage, mDownY and
 * mDragging are shared between these two methods.
 */
package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两页的布局(商品详情 + 图文详情)：第一页内容到底后继续上拉翻到第二页并回调
 * ShowNextPageNotifier，第二页在顶部时下拉翻回第一页。
 */
public class DragLayout extends ViewGroup {

	public interface ShowNextPageNotifier {
		void onDragNext();
	}

	private ShowNextPageNotifier mNotifier;
	private final int mTouchSlop;
	private int mPage;
	private float mDownY;
	private boolean mDragging;

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setNextPageListener(ShowNextPageNotifier notifier) {
		mNotifier = notifier;
	}

	/** 回到第一页 */
	public void reset() {
		mPage = 0;
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Takes the spec sizes as given, whatever the mode, and measures each child against the
		// same specs.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		// Re-applying the scroll keeps the current page in view after a size change.
		scrollTo(0, mPage * height);
	}

	/** v 或它里面的某个视图还能往 direction 方向滚动 */
	private static boolean canScroll(View v, int direction) {
		if (v.getVisibility() != VISIBLE) return false;
		if (v.canScrollVertically(direction)) return true;
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScroll(group.getChildAt(i), direction)) return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With fewer than two children there is no second page, so touches always go to the child.
		if (getChildCount() < 2) return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// Take over on page 0 when dragging up past the slop and nothing in the first page can
			// scroll further down. On page 1, take over when dragging down and nothing in the
			// second page can scroll up.
			if (mPage == 0 && dy < -mTouchSlop && !canScroll(getChildAt(0), 1)
					|| mPage == 1 && dy > mTouchSlop && !canScroll(getChildAt(1), -1)) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Reached when no child consumed the touch. The intercept check records mDownY, and
		// returning true for DOWN keeps later events coming here.
		if (!mDragging && !onInterceptTouchEvent(ev)) return ev.getAction() == MotionEvent.ACTION_DOWN;
		int height = getHeight();
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Follows the finger, clamped between the two pages: height 1000, page 0 and dy -300
			// give scrollY 300.
			scrollTo(0, (int) Math.max(0, Math.min(height, mPage * height - dy)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL ends the drag like UP but never flips the page. A flip needs travel past
			// height / 5 in the page's direction, e.g. over 200 px for height 1000.
			mDragging = false;
			// 拖过五分之一屏才翻页
			if ((mPage == 0 ? -dy : dy) > height / 5 && ev.getAction() == MotionEvent.ACTION_UP) {
				mPage = 1 - mPage;
				// The notifier is called only when moving to the second page.
				if (mPage == 1 && mNotifier != null) mNotifier.onDragNext();
			}
			// Settles on the chosen page, undoing any partial drag.
			scrollTo(0, mPage * height);
			break;
		}
		return true;
	}
}
