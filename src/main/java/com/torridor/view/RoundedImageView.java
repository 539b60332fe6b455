package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;

public class RoundedImageView extends android.widget.ImageView {

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
