/*
 * Abstract vertical container holding a zero-height text indicator, the view from
 * createRefreshableView, and a second indicator, in that order. The middle view takes all spare
 * height. Subclasses report whether their view is scrolled to the start or end, and together with
 * Mode this decides whether a drag past the touch slop becomes a pull. Releasing with the
 * indicator taller than 60dp sets the refreshing flag and calls whichever listeners are set;
 * onRefreshComplete collapses both indicators. While refreshing or DISABLED, touches pass through
 * to the child.
 */
package com.torridor.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的容器：头部提示、可刷新的视图(getRefreshableView)、底部提示纵向排列。
 * 在顶部下拉松开触发 onRefresh/onPullDownToRefresh，在底部上拉松开触发 onRefresh/onPullUpToRefresh，
 * 结束后调用 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	T mRefreshableView;
	private TextView mHeader;
	private TextView mFooter;
	/**
	 * Start-only by default. Calling setMode also stops the two-way listener from switching this
	 * to BOTH.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mModeSet;
	private boolean mRefreshing;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;
	private final int mTouchSlop;
	private final int mPullHeight;
	private float mDownY;
	/** 0 未拖动，1 从顶部下拉，-1 从底部上拉 */
	private int mPulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = newIndicator(context);
		mFooter = newIndicator(context);
		// Runs inside the base constructor, so subclass field initializers have not run when
		// createRefreshableView is called.
		mRefreshableView = createRefreshableView(context, attrs);
		// super.addView skips the override below, so all three views stay direct children even
		// when the refreshable view is a ScrollView.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Height 0 with weight 1 gives the refreshable view all the space the indicators leave.
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private static TextView newIndicator(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图已滚到最上方 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新视图已滚到最下方 */
	protected abstract boolean isReadyForPullEnd();

	/** 布局里写在本控件内的子视图放进 ScrollView */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// When the refreshable view is a ScrollView, inflated children go inside it; for other
		// view types they are added beside the indicators.
		if (mRefreshableView instanceof ScrollView) {
			((ScrollView) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setMode(Mode mode) {
		mMode = mode;
		mModeSet = true;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	/** 两个方向各有回调，未 setMode 时上下都可拉 */
	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
		// Only the two-way listener changes the mode, and only if setMode was never called.
		if (!mModeSet) mMode = Mode.BOTH;
	}

	/** 显示头部并按下拉刷新回调 */
	public void setRefreshing() {
		// Always shows the header side, and is ignored while a refresh is running.
		if (!mRefreshing) startRefresh(true);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		// Both sides collapse, because nothing records which side started the refresh.
		setIndicator(mHeader, 0, null);
		setIndicator(mFooter, 0, null);
	}

	private void startRefresh(boolean fromStart) {
		mRefreshing = true;
		// Both listener kinds fire if set; the one-way listener cannot tell which side triggered
		// it.
		setIndicator(fromStart ? mHeader : mFooter, LayoutParams.WRAP_CONTENT, fromStart ? "正在刷新..." : "正在加载...");
		if (mListener != null) {
			mListener.onRefresh(this);
		}
		if (mListener2 != null) {
			if (fromStart) {
				mListener2.onPullDownToRefresh(this);
			} else {
				mListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void setIndicator(TextView indicator, int height, String text) {
		indicator.setText(text);
		indicator.getLayoutParams().height = height;
		indicator.requestLayout();
	}

	private boolean canPullStart() {
		return (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullStart();
	}

	private boolean canPullEnd() {
		return (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && isReadyForPullEnd();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// No interception while refreshing or disabled, so the child scrolls normally.
		if (mRefreshing || mMode == Mode.DISABLED) return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// The sign of dy picks the side. A downward drag can only pull from the start, and
			// only if the mode allows it and the view is at its start.
			if (dy > mTouchSlop && canPullStart()) {
				mPulling = 1;
			} else if (dy < -mTouchSlop && canPullEnd()) {
				mPulling = -1;
			}
			break;
		}
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPulling == 0) {
			// 没有子视图接收触摸时，在这里判断是否开始拉动
			boolean down = onInterceptTouchEvent(ev) || ev.getAction() == MotionEvent.ACTION_DOWN;
			if (mPulling == 0) return down && !mRefreshing && mMode != Mode.DISABLED;
		}
		// Indicator height is half the travel from the down point: a 300 px drag gives 150 px,
		// which is ready only when it exceeds mPullHeight.
		int pulled = (int) Math.abs((ev.getY() - mDownY) / 2);
		boolean ready = pulled > mPullHeight;
		TextView indicator = mPulling > 0 ? mHeader : mFooter;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setIndicator(indicator, pulled, mPulling > 0 ? (ready ? "松开刷新" : "下拉刷新") : (ready ? "松开加载更多" : "上拉加载更多"));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Read before mPulling is cleared, since the side is lost afterwards.
			boolean fromStart = mPulling > 0;
			mPulling = 0;
			// A CANCEL never refreshes and only collapses the indicator.
			if (ready && ev.getAction() == MotionEvent.ACTION_UP) {
				startRefresh(fromStart);
			} else {
				setIndicator(indicator, 0, null);
			}
			break;
		}
		return true;
	}
}
