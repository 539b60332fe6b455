/*
 * Wraps a ViewGroup and, on construction, gives each of its direct children a click listener and
 * builds a 500 ms ValueAnimator.
 */
package com.torridor.controller;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class HomeScrollTopBar {

	private ViewGroup mParentView;
	public HomeScrollTopBar(ViewGroup v) {
		mParentView = v;
		init();
		initParent();
	}

	private void init() {
		// Children are counted once here, so views added to the parent later get no listener.
		int count = mParentView.getChildCount();
		for (int i = 0; i < count; i++) {
			View chlild = mParentView.getChildAt(i);
			chlild.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
	}

	private void initParent(){
		ValueAnimator va = new ValueAnimator();
		va.setDuration(500);
	}
	
}
