/*
 * Grid view that only adds the XML constructor; its full-height behaviour comes from FullGirdView.
 */
package com.cn.melvono.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.torridor.view.FullGirdView;

/**
 * 不滚动、显示全部行的 GridView。
 */
public class NoScrollGridView extends FullGirdView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
