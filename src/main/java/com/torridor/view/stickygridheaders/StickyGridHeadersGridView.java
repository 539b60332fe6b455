package com.torridor.view.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;

public class StickyGridHeadersGridView extends android.widget.GridView {

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
