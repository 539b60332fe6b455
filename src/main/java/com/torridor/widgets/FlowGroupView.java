package com.torridor.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class FlowGroupView extends android.view.ViewGroup {

	public FlowGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
