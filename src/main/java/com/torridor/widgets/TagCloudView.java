package com.torridor.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class TagCloudView extends android.view.ViewGroup {

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
