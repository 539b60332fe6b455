/*
 * Circular image view that only adds the XML constructor; all drawing is inherited from
 * RoundedImageView.
 */
package com.cn.melvono.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.torridor.view.RoundedImageView;

/**
 * 圆形头像。
 */
public class CircleImageView extends RoundedImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
