/*
 * Fragment base that inflates the layout chosen by setContentView and hands the view to initView
 * before returning it.
 */
package com.cn.melvono.tab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：子类在onCreate里setContentView(布局)，在initView(view)里取控件；
 * activity是所在的页面。
 */
public class BaseFragment extends Fragment {

	protected Activity activity;
	private int layoutResId;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
	}

	/** 指定本Fragment的布局，onCreateView时加载 */
	protected void setContentView(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 0 means setContentView was not called before onCreateView, so the Fragment default is
		// used and initView is skipped.
		if (layoutResId == 0) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		View view = inflater.inflate(layoutResId, container, false);
		initView(view);
		return view;
	}

	/** 布局加载后取控件 */
	protected void initView(View view) {
	}
}
