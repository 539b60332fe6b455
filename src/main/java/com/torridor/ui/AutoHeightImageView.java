/*
 * ImageView whose measured height follows its drawable's aspect ratio at the width the parent
 * gives. With no drawable, or a drawable without a positive intrinsic size, measuring falls back
 * to ImageView's own.
 */
package com.torridor.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽度由布局决定，高度按图片宽高比算出，图片不变形、不留白。
 */
public class AutoHeightImageView extends ImageView {

	public AutoHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer math: a width of 300 and a 600×400 drawable give 300*400/600 = 200.
		setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	}
}
