package com.torridor.ui;

import android.content.Context;
import android.util.AttributeSet;

public class AutoHeightImageView extends android.widget.ImageView {

	public AutoHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
