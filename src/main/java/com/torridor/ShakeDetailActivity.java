/*
 * Paged list of the prizes the current user has won. loadShakeList requests the "shake" method
 * with own=1 and the current page, and ShakeDetailCallback appends the rows (or replaces them on
 * page 1) and records the total. Pulling down resets to page 1, and pulling up asks for the next
 * page only while fewer rows than the total are loaded. A failed request rolls the page number
 * back, and onFinish ends the refresh animation and switches between the list and empty views.
 * Tapping a row opens a screen chosen by the prize type.
 */
package com.torridor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torridor.adapter.ShakeDetailAdapter;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.model.ShakeObject;
import com.torridor.model.ShakePhoneObject;
import com.torridor.view.pulltorefresh.library.PullToRefreshBase;
import com.torridor.view.pulltorefresh.library.PullToRefreshListView;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;

public class ShakeDetailActivity extends BaseActivity{

	private ImageView backButton;
	private TextView titleView;
	
	PullToRefreshListView refreshListView;
	ListView listView;
	LinearLayout progressLayout;
	LinearLayout emptyLayout;
	
	ArrayList<ShakePhoneObject> shakeList;
	ShakeDetailAdapter adapter;
	 
	/**
	 * The page last requested, starting at 1. It is raised before a next-page request and lowered
	 * again if that request fails.
	 */
	int page = 1;
	private int pageSize = 20;
	
	/**
	 * Total row count reported by the server, compared with the loaded count to decide whether a
	 * next page exists.
	 */
	int total = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_details);
        
        initViews();
        initListeners();
        initData();
    }

	private void initViews(){
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView_activity_shake_details);
		listView = (ListView) refreshListView.getRefreshableView();
		
		progressLayout = (LinearLayout) findViewById(R.id.llProgress_common_progress);
		emptyLayout = (LinearLayout) findViewById(R.id.llNoneMsg_none_msg);
	}
	
	private void initData(){
		titleView.setText("摇一摇详情");
		
		shakeList = new ArrayList<ShakePhoneObject>();
		adapter = new ShakeDetailAdapter(ShakeDetailActivity.this, shakeList);
		listView.setAdapter(adapter);
		
		// The list stays hidden until the first response; onFinish then shows either the list or
		// the empty view.
		refreshListView.setVisibility(View.GONE);
		
		loadShakeList();
	}
	
	private void initListeners(){
		backButton.setOnClickListener(new ShakeDetailBackListener(ShakeDetailActivity.this));
		
		refreshListView.setOnRefreshListener(new ShakeDetailRefreshListener(ShakeDetailActivity.this));
		
		listView.setOnItemClickListener(new ShakeDetailItemClickListener(ShakeDetailActivity.this));
	}
	
	/* 
	 * 摇一摇的详情列表
	 */
	final void loadShakeList(){
		AjaxParams params = new AjaxParams();
		
		params.put("method", "shake");
		params.put("token", userSession.getUser().token);
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pageSize));
		// Same method as ShakeActivity's request, with the paging parameters and own=1 added.
		params.put("own", "1");
		
		ApiClient.request(params, new ShakeDetailCallback(ShakeDetailActivity.this, getApplicationContext()));
	}

	static class ShakeDetailBackListener implements View.OnClickListener {
		final ShakeDetailActivity a;

		ShakeDetailBackListener(ShakeDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	/** 下拉重新取第一页，上拉取下一页 */
	static class ShakeDetailRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		final ShakeDetailActivity a;

		ShakeDetailRefreshListener(ShakeDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			a.page = 1;
			a.loadShakeList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With 20 rows per page, 40 loaded and a total of 45, this asks for page 3. With 45 of
			// 45 loaded, it only ends the pull animation.
			if (a.shakeList.size() < a.total) {
				a.page++;
				a.loadShakeList();
			} else {
				refreshView.onRefreshComplete();
			}
		}
	}

	/** 按奖品类型打开：商品详情、优惠券、红包明细、闪币明细 */
	static class ShakeDetailItemClickListener implements AdapterView.OnItemClickListener {
		final ShakeDetailActivity a;

		ShakeDetailItemClickListener(ShakeDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Header rows added by the pull-to-refresh list shift the positions, so they are
			// subtracted, and out-of-range taps are ignored.
			int index = position - a.listView.getHeaderViewsCount();
			if (index < 0 || index >= a.shakeList.size())
				return;
			ShakePhoneObject item = a.shakeList.get(index);
			Intent intent = new Intent();
			if ("product".equals(item.type)) {
				intent.setClass(a, ProductDetailsActivity.class).putExtra("productId", item.product_id);
			} else if ("coupon".equals(item.type)) {
				intent.setClass(a, MyFavorableActivity.class);
			} else if ("hongbao".equals(item.type)) {
				intent.setClass(a, AccountDetailsActivity.class);
			} else {
				intent.setClass(a, FlashCoinDetailActivity.class);
			}
			a.startActivity(intent);
		}
	}

	/** shake（own=1）：自己摇到的奖品，分页 */
	static class ShakeDetailCallback extends ApiCallback<ShakeObject> {
		final ShakeDetailActivity a;

		ShakeDetailCallback(ShakeDetailActivity a, Context context) {
			super(context);
			this.a = a;
		}

		@Override
		public void onSuccess(ShakeObject data) {
			// Page 1 replaces the list, so a pull-down refresh drops old rows; later pages append.
			if (a.page == 1)
				a.shakeList.clear();
			if (data.list != null)
				a.shakeList.addAll(data.list);
			try {
				a.total = Integer.parseInt(data.total);
			} catch (NumberFormatException e) {
				// If total is not a number, the loaded count becomes the total, so the next
				// pull-up reports no more pages.
				a.total = a.shakeList.size();
			}
			a.adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// Undoes the page++ from the pull-up so the same page is requested again next time;
			// page 1 is never lowered.
			if (a.page > 1)
				a.page--;
		}

		@Override
		public void onFinish() {
			// Ending the refresh and hiding the progress view here covers both outcomes of the
			// request in one place. An empty list shows the empty view.
			a.refreshListView.onRefreshComplete();
			a.progressLayout.setVisibility(View.GONE);
			a.refreshListView.setVisibility(a.shakeList.isEmpty() ? View.GONE : View.VISIBLE);
			a.emptyLayout.setVisibility(a.shakeList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
