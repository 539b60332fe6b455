/*
 * Shows a page-by-page list of the user's orders, filtered by the int "or_type" argument.
 * onCreateView binds the views and listeners and resets the list, and onResume then loads from
 * page 1. Pull-to-refresh, a result from OrderDetailsActivity and each return to the screen also
 * restart at page 1, while reaching the last row asks for the next page. Every request goes
 * through loadOrders, and OrderListCallback merges the reply into the shared orders list behind
 * orderAdapter and switches between the progress, list and empty layouts. page is the shared
 * cursor: listeners set it before a request and the failure callback steps it back.
 */
package com.torridor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.f;
import com.torridor.R;
import com.torridor.adapter.OrderAdapter;
import com.torridor.common.HtAppcation;
import com.torridor.connection.ApiClient;
import com.torridor.model.OrderObject;
import com.torridor.view.pulltorefresh.library.PullToRefreshListView;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import android.content.Context;
import android.widget.AdapterView;
import com.torridor.OrderDetailsActivity;
import com.torridor.connection.ApiCallback;
import com.torridor.model.OrderPageObject;
import com.torridor.view.pulltorefresh.library.PullToRefreshBase;

@SuppressLint("ResourceAsColor")
public class MyOrderFragment extends Fragment {

	/**
	 * Sent as the "type" parameter of order_list; read from the "or_type" argument, or 0 when the
	 * fragment has no arguments.
	 */
	int orderType;

	OrderAdapter orderAdapter;
	/**
	 * Backing list of orderAdapter; a page 1 reply replaces its contents and later pages are
	 * appended, so the adapter must be notified after each change.
	 */
	ArrayList<OrderObject> orders;

	PullToRefreshListView orderListView;
	ListView listView;

	LinearLayout emptyLayout;
	LinearLayout progressLayout;

	int startIndex = 0;
	/**
	 * Number of the page last requested, starting at 1; together with pageSize it decides in
	 * OrderLastItemListener whether another page may exist.
	 */
	int page = 1;
	private int pageSize = 30;

	boolean needReload = true;

	private HtAppcation app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the application object is an HtAppcation.
		app = (HtAppcation) getActivity().getApplication();
	}
	
	private boolean viewCreated = false;

	private View rootView;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewCreated = true;
		rootView = inflater.inflate(R.layout.order_fragment_lay, null);
		bindViews(rootView);

		if(getArguments() != null)
			orderType = getArguments().getInt("or_type");
		else
			orderType = 0;
			
		bindListeners();
		// Leaves the progress layout showing and the list hidden until OrderListCallback answers;
		// the first request itself is sent from onResume.
		initList();
		return rootView;
	}

	private void bindViews(View view) {

		orderListView = (PullToRefreshListView) view
				.findViewById(R.id.listView_order_fragment_lay);
		listView = orderListView.getRefreshableView();

		emptyLayout = (LinearLayout) view
				.findViewById(R.id.llEmpty_empty_order_page);
		progressLayout = (LinearLayout) view
				.findViewById(R.id.llProgress_common_progress);
	}

	/**
	 * Creates a fresh orders list and adapter, so it must run before any listener or callback
	 * touches orders; it ends with the progress layout visible and the list view gone.
	 */
	private void initList() {
		page = 1;
		emptyLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		orders = new ArrayList<OrderObject>();
		orderAdapter = new OrderAdapter(getActivity(), orders);
		listView.setAdapter(orderAdapter);
		progressLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);

	}

	private void bindListeners() {

		orderListView
				.setOnRefreshListener(new OrderRefreshListener(MyOrderFragment.this));
		orderListView
				.setOnLastItemVisibleListener(new OrderLastItemListener(MyOrderFragment.this));

		listView.setOnItemClickListener(new OrderItemClickListener(MyOrderFragment.this));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 6401 is the request code OrderItemClickListener starts the details screen with; only
		// result 6402 from it triggers a reload from page 1.
		if (requestCode == 6401 && resultCode == 6402) {
			needReload = true;
			page = 1;
			reloadData();
		}
	}

	/**
	 * Empties the list at once so stale rows vanish, then asks for page 1 again; the reply
	 * repopulates the list.
	 */
	private void reloadData() {
		orders.clear();
		orderAdapter.notifyDataSetChanged();
		page = 1;
		Log.e("-----", orderType + "--");
		loadOrders(orderType);
	}

	@Override
	public void onPause() {
		super.onPause();
		f.b(getActivity(), "订单列表");
	}

	@Override
	public void onResume() {
		super.onResume();
		f.a(getActivity(), "订单列表");
		// Each return to the screen refetches from page 1, so the list shows changes made
		// elsewhere.
		page = 1;
		reloadData();
	}

	/**
	 * Needs app, which onCreate() sets, and a logged-in user whose token goes with every request.
	 */
	private void loadOrders(int type) {
		AjaxParams params = new AjaxParams();
		params.put("method", "order_list");
		params.put("token", app.getUserInfo().token);
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pageSize));
		params.put("type", String.valueOf(type));
		ApiClient.request(params, new OrderListCallback(MyOrderFragment.this, getActivity()));
	}

	/** 下拉刷新第一页 */
	static class OrderRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final MyOrderFragment fragment;

		OrderRefreshListener(MyOrderFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-to-refresh restarts at page 1; the old rows stay visible until
			// OrderListCallback clears them when that reply arrives.
			fragment.page = 1;
			fragment.loadOrders(fragment.orderType);
		}
	}

	/** 滑到底时，上一页是满页才取下一页 */
	static class OrderLastItemListener implements PullToRefreshListView.OnLastItemVisibleListener {
		private final MyOrderFragment fragment;

		OrderLastItemListener(MyOrderFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onLastItemVisible() {
			// A full previous page suggests more exist: with pageSize 30 and page 1, 30 orders
			// advance to page 2, while 25 orders mean the last page was short and nothing is
			// requested.
			if (fragment.orders.size() >= fragment.page * fragment.pageSize) {
				fragment.page++;
				fragment.loadOrders(fragment.orderType);
			}
		}
	}

	static class OrderItemClickListener implements AdapterView.OnItemClickListener {
		private final MyOrderFragment fragment;

		OrderItemClickListener(MyOrderFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions include any header rows of the list, so those are subtracted; clicks on
			// headers or beyond the data fall out of range and are ignored.
			int index = position - fragment.listView.getHeaderViewsCount();
			if (index < 0 || index >= fragment.orders.size()) return;
			Intent intent = new Intent(fragment.getActivity(), OrderDetailsActivity.class);
			intent.putExtra("order_id", fragment.orders.get(index).order);
			// Started for result so that onActivityResult can reload the list when the details
			// screen reports back.
			fragment.startActivityForResult(intent, 6401);
		}
	}

	/** order_list: 按状态分页的订单 */
	static class OrderListCallback extends ApiCallback<OrderPageObject> {
		private final MyOrderFragment fragment;

		OrderListCallback(MyOrderFragment fragment, Context context) {
			super(context);
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(OrderPageObject result) {
			MyOrderFragment f = fragment;
			f.orderListView.onRefreshComplete();
			f.progressLayout.setVisibility(View.GONE);
			// Only a page 1 reply replaces the rows; any later page is appended. A null
			// result_list adds nothing but still updates the visibility below.
			if (f.page == 1) f.orders.clear();
			if (result.result_list != null) f.orders.addAll(result.result_list);
			f.orderAdapter.notifyDataSetChanged();
			// The list and the empty layout are shown exclusively, depending on whether any order
			// is held.
			f.listView.setVisibility(f.orders.size() > 0 ? View.VISIBLE : View.GONE);
			f.emptyLayout.setVisibility(f.orders.size() > 0 ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			MyOrderFragment f = fragment;
			f.orderListView.onRefreshComplete();
			// Undoes the page advance made before the failed request, so the next scroll to the
			// bottom asks for the same page again; page never drops below 1.
			if (f.page > 1) f.page--;
			f.progressLayout.setVisibility(View.GONE);
			f.emptyLayout.setVisibility(f.orders.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}
}
