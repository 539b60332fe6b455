package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;

public class PinnedSectionListView extends android.widget.ListView {

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
