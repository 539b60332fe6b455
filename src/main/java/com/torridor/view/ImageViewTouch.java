package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;

public class ImageViewTouch extends android.widget.ImageView {

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
