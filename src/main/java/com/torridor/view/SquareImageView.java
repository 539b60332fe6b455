package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽高比为 23:10 的ImageView
 * 
 */
public class SquareImageView extends ImageView {

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Multiplies before dividing, so the height follows the 23:10 ratio: width 230 gives 100,
		// and width 100 gives 43. The height spec is ignored.
		setMeasuredDimension(viewWidth, (int) ((long) viewWidth * 10 / 23));
	}
}
