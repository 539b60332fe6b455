/*
 * Shows the fragment_me layout and does nothing more; initView binds no views.
 */
package com.torridor.fragment;

import android.os.Bundle;
import android.view.View;

import com.cn.melvono.tab.BaseFragment;
import com.torridor.R;

/**
 * 我
 * 
 */
public class MeFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_me);
	}

	@Override
	protected void initView(View view) {

	}
}
