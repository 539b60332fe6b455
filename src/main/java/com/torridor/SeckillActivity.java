/*
 * Shows the flash-sale product list. On the first resume it requests the "fastbuy" method, and
 * FastBuyCallback fills the shared products list with current sales first, then upcoming ones, and
 * passes the server time to FastBuyAdapter. While the screen is in the foreground, TimerService
 * runs and a CountdownReceiver listens for "countdown" broadcasts, handing each carried time to
 * the adapter. The receiver is registered only once products exist and the activity is resumed.
 * onPause stops the service and unregisters the receiver, so the two start and stop together.
 * Pull-to-refresh reloads the whole list, and load-more does nothing.
 */
package com.torridor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.adapter.FastBuyAdapter;
import com.torridor.connection.ApiClient;
import com.torridor.model.ProductObject;
import com.torridor.service.TimerService;
import com.torridor.view.XListView;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import android.widget.AdapterView;
import com.torridor.connection.ApiCallback;
import com.torridor.model.FastBuyListObject;

public class SeckillActivity extends BaseActivity{

	// top部分控件
	private ImageView backButton;//返回按钮
	private TextView titleView;//标题

	// 主体部分
	XListView listView;
	FastBuyAdapter adapter;
	ArrayList<ProductObject> products;
	LinearLayout emptyLayout;
	LinearLayout progressLayout;
	
	CountdownReceiver countdownReceiver;
	/**
	 * True between onResume and onPause. FastBuyCallback reads it so that a response arriving
	 * after the screen was paused does not register a receiver that onPause has already dropped.
	 */
	boolean resumed;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seckill_page);
        
        // initViews must run first because both initListeners and initData use the views it looks
        // up.
        initViews();
        initListeners();
        initData();
	}

	private void initViews(){
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
    	backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);    		
    	
    	emptyLayout = (LinearLayout) findViewById(R.id.llNoneMsg_none_msg);
    	
    	// list
        listView = (XListView) findViewById(R.id.lvToday__seckill_item);
        // The header and footer start hidden, and the list itself stays gone until the first
        // response; meanwhile initData shows the progress layout.
        listView.headerView.hide();
        listView.footerView.hide();
        listView.setVisibility(View.GONE);
        
        progressLayout = (LinearLayout) findViewById(R.id.llProgress_common_progress);
	}
	
	private void initData(){
		titleView.setText("掌上秒杀");
		
		// list
		products = new ArrayList<ProductObject>();
		adapter = new FastBuyAdapter(SeckillActivity.this, products);
		listView.setAdapter(adapter);
		
		progressLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}
	private void initListeners(){
		backButton.setOnClickListener(new SeckillBackClickListener(SeckillActivity.this));
		listView.setOnItemClickListener(new SeckillItemClickListener(SeckillActivity.this));
		listView.setXListViewListener(new SeckillRefreshListener(SeckillActivity.this));
	}


	/**
	 * Each call replaces the whole list rather than appending a page; both refresh and the first
	 * resume go through here.
	 */
	final void loadFastBuyList(){
		AjaxParams params = new AjaxParams();
		
		params.put("method", "fastbuy");
		
		ApiClient.request(params, new FastBuyCallback(SeckillActivity.this, SeckillActivity.this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Cleared before unregistering so that a late fastbuy response sees the screen as paused.
		resumed = false;
		TimerService.stop(this);
		unregisterCountdownReceiver();
	}
	
	/* 
	 * 注册倒计时广播接收器
	 */
	final void registerCountdownReceiver(){
		// The null check makes repeated calls harmless, so onResume and FastBuyCallback can both
		// call this without registering twice.
		if(countdownReceiver == null) {
			countdownReceiver = new CountdownReceiver();
			IntentFilter filter = new IntentFilter();
	        filter.addAction("countdown");
	        registerReceiver(countdownReceiver, filter);
	    }
	}
	
	private void unregisterCountdownReceiver() {
		if (countdownReceiver != null) {
			unregisterReceiver(countdownReceiver);
		}
		// Reset to null so the next registerCountdownReceiver creates and registers a fresh
		// receiver.
		countdownReceiver = null;
	}
	
	class CountdownReceiver extends BroadcastReceiver {

		private CountdownReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equals("countdown")){
				if(intent.hasExtra("time")){
					int serverTime = intent.getIntExtra("time", 0);
					// Skips the adapter update while the list is empty, for example before the
					// first response or after a response with no products.
					if(products.size() > 0){
						adapter.setServerTime(serverTime);
					}
				}
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		TimerService.start(this);
		// An empty list means nothing has loaded yet, so registering the receiver is left to
		// FastBuyCallback once data arrives. Otherwise the rows from an earlier visit are kept and
		// only the countdown resumes.
		if(products.size() == 0){
			loadFastBuyList();
		} else {
			registerCountdownReceiver();
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	static class SeckillBackClickListener implements View.OnClickListener {
		private final SeckillActivity activity;

		SeckillBackClickListener(SeckillActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class SeckillItemClickListener implements AdapterView.OnItemClickListener {
		private final SeckillActivity activity;

		SeckillItemClickListener(SeckillActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// XListView adds header rows, so the position is shifted by their count. A tap on a
			// header gives a negative index and is ignored, as is a tap past the last data row.
			int index = position - activity.listView.getHeaderViewsCount();
			if (index < 0 || index >= activity.products.size()) return;
			Intent intent = new Intent(activity, ProductDetailsActivity.class);
			intent.putExtra("productId", activity.products.get(index).product_id);
			activity.startActivity(intent);
		}
	}

	static class SeckillRefreshListener implements XListView.IXListViewListener {
		private final SeckillActivity activity;

		SeckillRefreshListener(SeckillActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			activity.loadFastBuyList();
		}

		@Override
		public void onLoadMore() {
			// There is no paging here, so the load-more gesture is ended at once.
			activity.listView.stopLoadMore();
		}
	}

	/** fastbuy: 正在秒杀的排在即将开始的前面 */
	static class FastBuyCallback extends ApiCallback<FastBuyListObject> {
		private final SeckillActivity activity;

		FastBuyCallback(SeckillActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onSuccess(FastBuyListObject list) {
			SeckillActivity a = activity;
			a.listView.stopRefresh();
			a.progressLayout.setVisibility(View.GONE);
			// Clearing before adding makes a refresh replace the old rows. With 2 current and 3
			// upcoming items the list holds 5, with the current ones at indexes 0 and 1.
			a.products.clear();
			if (list.now_list != null) a.products.addAll(list.now_list);
			if (list.future_list != null) a.products.addAll(list.future_list);
			a.adapter.setServerTime(list.servertime);
			a.listView.setVisibility(a.products.size() > 0 ? View.VISIBLE : View.GONE);
			a.emptyLayout.setVisibility(a.products.size() > 0 ? View.GONE : View.VISIBLE);
			// Registers only while resumed. If the screen is paused, onResume registers the
			// receiver later because the list is then non-empty.
			if (a.resumed) a.registerCountdownReceiver();
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			activity.listView.stopRefresh();
			activity.progressLayout.setVisibility(View.GONE);
			// On failure any earlier rows stay visible; the empty view appears only when nothing
			// was ever loaded.
			if (activity.products.size() == 0) activity.emptyLayout.setVisibility(View.VISIBLE);
		}
	}
}
