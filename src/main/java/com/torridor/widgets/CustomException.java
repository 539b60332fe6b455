/*
 * Centred overlay of a progress spinner and fixed loading text, hidden until loading() is called.
 */
package com.torridor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 盖在内容上的加载提示：loading() 显示，loaded() 隐藏。
 */
public class CustomException extends LinearLayout {

	private ProgressBar mProgress;

	public CustomException(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		// While visible, the clickable overlay takes taps so they do not reach the views beneath
		// it.
		setClickable(true);
		mProgress = new ProgressBar(context);
		addView(mProgress);
		TextView hint = new TextView(context);
		hint.setText("加载中...");
		addView(hint);
		setVisibility(GONE);
	}

	/** 显示加载提示，showProgress 为 false 时不转圈 */
	public void loading(boolean showProgress) {
		mProgress.setVisibility(showProgress ? VISIBLE : GONE);
		setVisibility(VISIBLE);
	}

	public void loaded() {
		setVisibility(GONE);
	}
}
