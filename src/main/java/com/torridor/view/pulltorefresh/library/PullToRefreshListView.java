/*
 * Refreshable ListView that builds a plain ListView and judges pull readiness from its first and
 * last visible children. It also watches scrolling to report when the last item comes into view.
 * That callback fires on the change from not visible to visible, not on every scroll while it
 * stays visible.
 */
package com.torridor.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView；滚到最后一项时回调 OnLastItemVisibleListener。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private OnLastItemVisibleListener mLastItemListener;
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Installed on the inner list, so a scroll listener set directly on that list later would
		// replace this one.
		mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
				// For example, first 8 plus 5 visible reaches 13 of 13 items; an empty adapter
				// never counts.
				boolean lastVisible = totalCount > 0 && first + visibleCount >= totalCount;
				if (mLastItemListener != null && lastVisible && !mLastItemVisible) {
					mLastItemListener.onLastItemVisible();
				}
				// Tracked even without a listener, so a listener added later is not fired for a
				// state already reached.
				mLastItemVisible = lastVisible;
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Layout attributes are not passed on here, unlike the grid version.
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isAtStart(mRefreshableView);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isAtEnd(mRefreshableView);
	}

	static boolean isAtStart(AbsListView v) {
		// Uses the list padding, so a first row sitting at the top padding counts as the start.
		return v.getChildCount() == 0
				|| v.getFirstVisiblePosition() == 0 && v.getChildAt(0).getTop() >= v.getListPaddingTop();
	}

	static boolean isAtEnd(AbsListView v) {
		int count = v.getChildCount();
		// The end needs the last adapter position visible, with its bottom inside the bottom list
		// padding. An empty list counts as both start and end.
		return count == 0 || v.getLastVisiblePosition() == v.getCount() - 1
				&& v.getChildAt(count - 1).getBottom() <= v.getHeight() - v.getListPaddingBottom();
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mLastItemListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setEmptyView(View emptyView) {
		mRefreshableView.setEmptyView(emptyView);
	}
}
