package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshView extends android.widget.LinearLayout {

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
