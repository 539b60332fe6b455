package com.cn.melvono.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshListView extends android.widget.ListView {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
