/*
 * Wraps a scrollable list or ScrollView child in a vertical layout, with a text indicator above it
 * and another below, both at zero height. onInterceptTouchEvent watches each gesture. A drag past
 * the touch slop takes over the gesture when the child is at its top (or bottom) and the matching
 * listener is set; onTouchEvent then stretches the indicator to half the finger travel. Releasing
 * past 60dp sets mRefreshing and calls the listener. No pull can start until
 * onHeaderRefreshComplete or onFooterRefreshComplete collapses the indicator and clears the flag.
 */
package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 包住一个列表(或 ScrollView)的下拉刷新/上拉加载布局：列表在顶部时下拉回调 onHeaderRefresh，
 * 在底部时上拉回调 onFooterRefresh，完成后调用 onHeaderRefreshComplete/onFooterRefreshComplete。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private TextView mHeader;
	private TextView mFooter;
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;
	/**
	 * Suffix added to the header hint. It is empty until a refresh completes with a non-null time,
	 * then holds a newline plus that time.
	 */
	private String mLastUpdate = "";
	/**
	 * Minimum vertical travel before a drag counts as a pull, so taps and small jitter still reach
	 * the child.
	 */
	private final int mTouchSlop;
	/**
	 * Pull threshold in pixels: 60dp scaled by density, e.g. 180 px at density 3.
	 */
	private final int mPullHeight;
	/**
	 * Y of the last ACTION_DOWN in this view's coordinates; every pull distance is measured from
	 * it.
	 */
	private float mDownY;
	/** 0 未拖动，1 下拉头部，-1 上拉底部 */
	private int mPulling;
	/**
	 * True from a released pull until the matching complete call; while set, no new pull can
	 * start.
	 */
	private boolean mRefreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mFooter = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mFooter.setGravity(Gravity.CENTER);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header goes to index 0 and the footer to the end, after the inflated children. Both
		// start at height 0, so they stay invisible until pulled.
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mHeaderListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mFooterListener = l;
	}

	/** 下拉刷新完成，lastUpdated 显示为最后更新时间 */
	public void onHeaderRefreshComplete(String lastUpdated) {
		// A null time clears the suffix instead of appending text for it.
		mLastUpdate = lastUpdated == null ? "" : "\n最后更新：" + lastUpdated;
		mRefreshing = false;
		// Height 0 with null text hides the indicator; the footer uses the same reset.
		setIndicator(mHeader, 0, null);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		setIndicator(mFooter, 0, null);
	}

	private void setIndicator(TextView indicator, int height, String text) {
		indicator.setText(text);
		// Edits the existing layout params, so the indicator must already have been added in
		// onFinishInflate; requestLayout makes the new height take effect.
		indicator.getLayoutParams().height = height;
		indicator.requestLayout();
	}

	/** 被包住的可滚动视图 */
	private View getTarget() {
		// Returns the first AbsListView or ScrollView child in order. The indicators are TextViews
		// and never match. Returns null when there is no such child.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AbsListView || child instanceof ScrollView) return child;
		}
		return null;
	}

	private boolean isAtTop(View v) {
		if (v instanceof AbsListView) {
			AbsListView list = (AbsListView) v;
			// An empty list counts as at top. Otherwise position 0 must be first visible, with its
			// top not above the top padding.
			return list.getChildCount() == 0
					|| list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		// Any other view, or a null target, is at top when its scrollY is 0.
		return v == null || v.getScrollY() == 0;
	}

	private boolean isAtBottom(View v) {
		if (v instanceof AbsListView) {
			AbsListView list = (AbsListView) v;
			int count = list.getChildCount();
			// At bottom when empty, or when the last adapter item is visible and its bottom lies
			// within the bottom padding.
			return count == 0 || list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		if (v instanceof ScrollView && ((ScrollView) v).getChildCount() > 0) {
			// A ScrollView is at bottom once scrollY reaches content height minus its own height,
			// e.g. 1200 - 800 = 400.
			return v.getScrollY() >= ((ScrollView) v).getChildAt(0).getHeight() - v.getHeight();
		}
		// Views with nothing to scroll are treated as always at bottom.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, every gesture goes straight to the child.
		if (mRefreshing) return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Each new gesture clears the pull direction.
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			View target = getTarget();
			// A positive dy is a downward drag. The header engages only when a header listener is
			// set, and once mPulling is set it holds until the gesture ends.
			if (dy > mTouchSlop && mHeaderListener != null && isAtTop(target)) {
				mPulling = 1;
			} else if (dy < -mTouchSlop && mFooterListener != null && isAtBottom(target)) {
				mPulling = -1;
			}
			break;
		}
		// Returning true takes the rest of the gesture from the child, so onTouchEvent receives
		// it.
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPulling == 0) {
			// This runs when no child consumed the event, so the same detection happens here.
			// Claiming ACTION_DOWN keeps the following moves coming to this view.
			boolean down = onInterceptTouchEvent(ev) || ev.getAction() == MotionEvent.ACTION_DOWN;
			if (mPulling == 0) return down && !mRefreshing;
		}
		// The indicator grows at half the finger travel. A 400 px drag gives 200 px, which is
		// ready at density 3 because 200 > 180.
		int pulled = (int) Math.abs((ev.getY() - mDownY) / 2);
		boolean ready = pulled > mPullHeight;
		boolean header = mPulling > 0;
		TextView indicator = header ? mHeader : mFooter;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The header hint switches to release text once ready and carries the last-update
			// suffix; the footer hint has no suffix.
			setIndicator(indicator, pulled, (header ? (ready ? "松开后刷新" : "下拉刷新") + mLastUpdate
					: ready ? "松开后加载" : "上拉加载更多"));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The pull ends on UP or CANCEL. Only an UP past the threshold refreshes; a cancel
			// just collapses the indicator.
			mPulling = 0;
			if (ready && ev.getAction() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				// WRAP_CONTENT shrinks the indicator to fit its text while the refresh runs.
				setIndicator(indicator, LayoutParams.WRAP_CONTENT, header ? "正在刷新..." : "正在加载...");
				if (header) {
					mHeaderListener.onHeaderRefresh(this);
				} else {
					mFooterListener.onFooterRefresh(this);
				}
			} else {
				setIndicator(indicator, 0, null);
			}
			break;
		}
		return true;
	}
}
