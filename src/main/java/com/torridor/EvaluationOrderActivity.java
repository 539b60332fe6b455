/*
 * Shows the signed-in user's order-comment items as a paged list, optionally limited to the
 * order_id extra. Without a token it first opens the logon screen with request code 6400, and it
 * only wires listeners and loads once onActivityResult finds a token. Otherwise resetList clears
 * the paging state, shows the progress view and requests page 1. Pull-down refresh and load-more
 * change page and call requestOrderComments. EvaluationOrderCallback merges the results,
 * recomputes hasMore and switches between the list, empty and progress views. Each resume after
 * the first reloads from page 1.
 */
package com.torridor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.adapter.OrderCommandsAdapter;
import com.torridor.connection.ApiClient;
import com.torridor.model.OrderCommandsObject;
import com.torridor.view.XListView;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import android.content.Context;
import android.widget.AbsListView;
import com.torridor.connection.ApiCallback;
import com.torridor.model.OrderCommandsPageObject;

public class EvaluationOrderActivity extends BaseActivity{

	private TextView titleView;
	private ImageView leftButton;
	LinearLayout progressLayout;
	LinearLayout emptyLayout;
	XListView listView;
	ArrayList<OrderCommandsObject> orderList;
	OrderCommandsAdapter orderAdapter;
	
	/**
	 * First visible row, rewritten by the scroll listener on every scroll event.
	 */
	int offset = 0;
	int page = 1;
	private int pageSize = 20;
	/**
	 * hasMore comes from the page counts in the last response. loading blocks a second load-more
	 * while one is in flight, and both callbacks clear it.
	 */
	boolean hasMore = true;
	boolean loading = false;
	private String orderId = "";
	private boolean loadOnResume = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		this.setContentView(R.layout.evaluation_order_page);
		// Set so that the onResume following onCreate does not reload. onPause clears it, so every
		// later resume reloads.
		loadOnResume = true;
		initViews();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			orderId = bundle.getString("order_id");
		}
		
		// The login result comes back in onActivityResult under the same code, 6400. Until then no
		// listeners are attached and orderList stays null.
		if(userSession.getUser().token.equals("")){
			Intent intent = new Intent(getApplicationContext(), LogonActivity.class);
			this.startActivityForResult(intent, 6400);
		}else{
			setListeners();
			resetList();
		}
	}
	
	private void initViews(){
		titleView = (TextView) this.findViewById(R.id.tvTitle_common_inside_top);
		leftButton = (ImageView) this.findViewById(R.id.btnLeft_common_inside_top);
		listView = (XListView) this.findViewById(R.id.lvContent_evaluation_order_page);
		progressLayout = (LinearLayout) this.findViewById(R.id.llProgress_common_progress);
		emptyLayout = (LinearLayout) this.findViewById(R.id.llEmpty_common_empty);
		
		listView.footerView.hide();
		listView.headerView.setVisibility(View.GONE);
	}
	
	private void setListeners(){
		leftButton.setOnClickListener(new EvaluationBackClickListener(this));
		listView.setXListViewListener(new EvaluationRefreshListener(this));
		listView.setOnScrollListener(new EvaluationScrollListener(this));
	}
	
	private void resetList(){
		offset = 0;
		page   = 1;
		pageSize = 20;
		hasMore = true;
		listView.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		titleView.setText("评价晒单");
		// A new list and adapter are bound on every reset, so rows from an earlier load are
		// discarded before page 1 is requested.
		orderList = new ArrayList<OrderCommandsObject>();
		orderAdapter = new OrderCommandsAdapter(this, orderList);
		listView.setAdapter(orderAdapter);
		requestOrderComments();
	}
	
	final void requestOrderComments(){
		AjaxParams params = new AjaxParams();
		params.put("method", "order_comments_list");
		params.put("token", userSession.getUser().token);
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pageSize));
		// The filter is sent only when orderId is non-empty; it starts empty when no extras are
		// present.
		if(!"".equals(orderId)){
			params.put("order_id", orderId);
		}
		ApiClient.request(params, new EvaluationOrderCallback(this, getApplicationContext()));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		loadOnResume = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// orderList is still null if login was pending at pause, so nothing is reset here in that
		// case; onActivityResult does the first load instead.
		if(!loadOnResume && orderList != null){
			orderList.clear();
			resetList();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 6400){
			// If the logon screen returns without a token, this screen closes as well.
			if(userSession.getUser().token.equals("")){
	        	this.finish();
	        }else{
	        	setListeners();
	        	resetList();
	        }
		}
	}

	

	static class EvaluationBackClickListener implements View.OnClickListener {
		private final EvaluationOrderActivity activity;

		EvaluationBackClickListener(EvaluationOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class EvaluationRefreshListener implements XListView.IXListViewListener {
		private final EvaluationOrderActivity activity;

		EvaluationRefreshListener(EvaluationOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			// Refresh restarts at page 1, and onSuccess then clears the list before adding because
			// page equals 1.
			activity.page = 1;
			activity.requestOrderComments();
		}

		@Override
		public void onLoadMore() {
			// onFailure takes this increment back, so a failed request for page 3 leaves page at 2
			// and the next load-more asks for page 3 again.
			if (activity.hasMore && !activity.loading) {
				activity.loading = true;
				activity.page++;
				activity.requestOrderComments();
			} else {
				activity.listView.stopLoadMore();
			}
		}
	}

	/** 记下可见的第一行 */
	static class EvaluationScrollListener implements AbsListView.OnScrollListener {
		private final EvaluationOrderActivity activity;

		EvaluationScrollListener(EvaluationOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			activity.offset = firstVisibleItem;
		}
	}

	/** order_comments_list: 待评价/已评价的商品，分页 */
	static class EvaluationOrderCallback extends ApiCallback<OrderCommandsPageObject> {
		private final EvaluationOrderActivity activity;

		EvaluationOrderCallback(EvaluationOrderActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onSuccess(OrderCommandsPageObject result) {
			EvaluationOrderActivity a = activity;
			a.loading = false;
			a.listView.stopRefresh();
			a.listView.stopLoadMore();
			a.progressLayout.setVisibility(View.GONE);
			if (a.page == 1) a.orderList.clear();
			if (result.list != null) a.orderList.addAll(result.list);
			a.orderAdapter.notifyDataSetChanged();
			// The counts arrive as strings. cur_page "2" with page_count "3" gives hasMore true.
			// On the last page the two values are equal, so load-more is turned off.
			a.hasMore = Integer.parseInt(result.cur_page) < Integer.parseInt(result.page_count);
			a.listView.setPullLoadEnable(a.hasMore);
			// The list and empty views are mutually exclusive, chosen by whether any rows are held
			// after the merge.
			a.listView.setVisibility(a.orderList.size() > 0 ? View.VISIBLE : View.GONE);
			a.emptyLayout.setVisibility(a.orderList.size() > 0 ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			EvaluationOrderActivity a = activity;
			a.loading = false;
			a.listView.stopRefresh();
			a.listView.stopLoadMore();
			if (a.page > 1) a.page--;
			a.progressLayout.setVisibility(View.GONE);
			// The empty view appears only when nothing was loaded before, so a failed later page
			// keeps the rows already shown.
			if (a.orderList.size() == 0) a.emptyLayout.setVisibility(View.VISIBLE);
		}
	}
}
