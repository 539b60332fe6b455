/*
 * Refreshable ScrollView whose inner view reports each scroll offset and direction to an optional
 * listener. The start is offset 0, and the end is reached when the offset meets content height
 * minus viewport height.
 */
package com.torridor.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView；滚动时把位置和方向告诉 OnScrollChangeListener。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public interface OnScrollChangeListener {
		/** location 当前滚动距离，isUp 内容向上滚(手指上滑) */
		void onScroll(int location, boolean isUp);
	}

	/**
	 * Also read by the ScrollView subclass that PullToRefreshScrollViewExtend creates.
	 */
	OnScrollChangeListener mScrollListener;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				// isUp is true when the offset grows, which means the content moves up.
				if (mScrollListener != null) mScrollListener.onScroll(t, t > oldt);
			}
		};
		return scrollView;
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		mScrollListener = listener;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View child = mRefreshableView.getChildAt(0);
		// No child counts as the end. Content 1500 px tall in a 600 px viewport reaches the end at
		// offset 900.
		return child == null || mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
	}
}
