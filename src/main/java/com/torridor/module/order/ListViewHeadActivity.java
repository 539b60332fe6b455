/*
 * Builds a demo screen: a pull-to-refresh list with a fixed 400-pixel red header and ten
 * placeholder rows. onCreate adds the header to the wrapped list view before it sets the adapter.
 * The inner adapter reads the activity's strings list for its row count and draws each row as a
 * plain 300-pixel yellow block.
 */
package com.torridor.module.order;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.torridor.view.pulltorefresh.library.PullToRefreshListView;
import com.torridor.R;

import java.util.ArrayList;
import java.util.List;

public class ListViewHeadActivity extends Activity {

	/**
	 * Row data for the adapter, filled once in onCreate, so getCount returns 10.
	 */
	List<String> strings = new ArrayList<String>();

	private PullToRefreshListView refreshListView;
	private LinearLayout mLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_head);

		refreshListView = (PullToRefreshListView) findViewById(R.id.lvh_pull_refresh_listview);

		// LinearLayout就是头部
		mLinearLayout = new LinearLayout(ListViewHeadActivity.this);
		mLinearLayout.setBackgroundColor(Color.RED);
		mLinearLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 400));

		// The header goes on the inner ListView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper.
		refreshListView.getRefreshableView().addHeaderView(mLinearLayout);

		for (int i = 0; i < 10; i++) {
			strings.add("测试" + i);
		}

		refreshListView.setAdapter(new testAdapter());

	}

	private class testAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return strings.size();
		}

		@Override
		public Object getItem(int arg0) {
			return strings.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {

			LinearLayout linearLayout = new LinearLayout(
					ListViewHeadActivity.this);
			linearLayout.setBackgroundColor(Color.YELLOW);
			linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 300));

			return linearLayout;
		}

	}

}
