/*
 * RelativeLayout subclass adding nothing beyond the two-argument constructor.
 */
package com.torridor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 文章详情页的根布局。
 */
public class ResizeRelativeLayout extends RelativeLayout {

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
