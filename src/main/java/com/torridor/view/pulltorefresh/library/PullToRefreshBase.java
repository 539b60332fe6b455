package com.torridor.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public abstract class PullToRefreshBase<T extends android.view.View> extends android.widget.LinearLayout {

	public static enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }
	public interface OnRefreshListener<V extends android.view.View> { void onRefresh(PullToRefreshBase<V> refreshView); }
	public interface OnRefreshListener2<V extends android.view.View> { void onPullDownToRefresh(PullToRefreshBase<V> refreshView); void onPullUpToRefresh(PullToRefreshBase<V> refreshView); }

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
