package com.cn.melvono.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NoScrollGridView extends android.widget.GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
