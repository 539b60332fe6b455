package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;

public class FullListView extends android.widget.ListView {

	public FullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
