/*
 * Pager adapter over a fixed list of order-list fragments, one per status, with page titles for
 * the tab strip.
 */
package com.torridor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的订单：每个状态一页订单列表，页标题给标签栏用。
 */
public class OrderFragmentAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;
	private final String[] titles;

	public OrderFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager; titles needs at least as many entries as there are
		// fragments because getPageTitle indexes it directly.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
