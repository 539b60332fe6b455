/*
 * List view that only adds the XML constructor; its full-height behaviour comes from FullListView.
 */
package com.cn.melvono.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.torridor.view.FullListView;

/**
 * 不滚动、显示全部行的 ListView。
 */
public class NoScrollListView extends FullListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
