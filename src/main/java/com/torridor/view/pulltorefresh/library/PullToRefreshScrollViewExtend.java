package com.torridor.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshScrollViewExtend extends PullToRefreshBase<android.widget.ScrollView> {
	public PullToRefreshScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
