package com.torridor.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class ImageCycleView extends android.widget.FrameLayout {

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
