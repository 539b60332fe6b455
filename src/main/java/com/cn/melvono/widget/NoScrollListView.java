package com.cn.melvono.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NoScrollListView extends android.widget.ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
