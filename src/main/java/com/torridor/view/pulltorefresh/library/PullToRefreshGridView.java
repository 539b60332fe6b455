/*
 * Refreshable GridView. The inner grid is built from this view's layout attributes, and the start
 * and end checks reuse PullToRefreshListView's AbsListView helpers.
 */
package com.torridor.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 可下拉刷新的 GridView。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// 布局里的 numColumns 等属性交给内部的 GridView
		GridView gridView = new GridView(context, attrs);
		// Clears the id taken from the shared attributes, so the inner grid does not carry the
		// wrapper's id.
		gridView.setId(NO_ID);
		return gridView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return PullToRefreshListView.isAtStart(mRefreshableView);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return PullToRefreshListView.isAtEnd(mRefreshableView);
	}

	public void setEmptyView(View emptyView) {
		mRefreshableView.setEmptyView(emptyView);
	}
}
