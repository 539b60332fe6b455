/*
 * Same as the scroll-view variant, but builds a ScrollViewExtend that reports scrolls the same way
 * through the inherited listener field.
 */
package com.torridor.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.torridor.view.ScrollViewExtend;

/**
 * 可下拉刷新的 ScrollViewExtend(横向手势留给子视图)。
 */
public class PullToRefreshScrollViewExtend extends PullToRefreshScrollView {

	public PullToRefreshScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// Built with null attributes, so layout attributes do not reach the inner view.
		return new ScrollViewExtend(context, null) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (mScrollListener != null) mScrollListener.onScroll(t, t > oldt);
			}
		};
	}
}
