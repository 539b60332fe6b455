/*
 * Lists the user's coin history ten entries per request and pages forward only by pulling up,
 * since pull-refresh is disabled. initList binds an empty list to the adapter and asks for page 1,
 * and each load-more increments page before requesting it. ShanbiHistoryCallback parses the raw
 * response, clears the list for page 1 and appends the entries. It keeps loading enabled while the
 * current page is below the page count and undoes the page increment on failure.
 */
package com.torridor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torridor.adapter.CoinDetailsAdapter;
import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.model.CoinObject;
import com.torridor.model.CoinPageObject;
import com.torridor.view.XListView;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;

public class FlashCoinDetailActivity extends BaseActivity{

	private TextView titleView;
	private ImageView leftButton;
	
	XListView coinListView;
	CoinDetailsAdapter coinAdapter;
	ArrayList<CoinObject> coinObjects;
	
	/**
	 * The last page requested. The callback reads it to decide whether to clear the list, and
	 * onFailure steps it back.
	 */
	int page = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		this.setContentView(R.layout.flash_coin_detail_page);
		
		initViews();
		setListeners();
		initList();
	
	}
	
	private void initViews(){
		titleView = (TextView) this.findViewById(R.id.tvTitle_common_inside_top);
		leftButton = (ImageView) this.findViewById(R.id.btnLeft_common_inside_top);
		coinListView = (XListView) this.findViewById(R.id.lvContenerConsumption_flash_coin_detail_page);
	}
	
	private void setListeners(){
		leftButton.setOnClickListener(new FlashCoinBackClickListener(this));
		coinListView.setXListViewListener(new FlashCoinRefreshListener(this));
	}
	
	private void initList(){
		titleView.setText(R.string.coin_detail_title);
		coinListView.footerView.hide();
		coinListView.setPullRefreshEnable(false);
		coinListView.setPullLoadEnable(true);
		coinObjects = new ArrayList<CoinObject>();
		coinAdapter = new CoinDetailsAdapter(this,coinObjects);
		coinListView.setAdapter(coinAdapter);
		// Passes 1 directly, matching the field's starting value, so the callback clears the list
		// before the first append.
		loadShanbiHistory(1, 10);
	}
	
	private void loadShanbiHistory(int page, int pagesize){
		AjaxParams params = new AjaxParams();
		params.put("method", "shanbi_history");
		params.put("token", userSession.getUser().token);
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pagesize));
		ApiClient.request(params, new ShanbiHistoryCallback(this, this));
	}

	static class FlashCoinBackClickListener implements View.OnClickListener {
		final FlashCoinDetailActivity a;

		FlashCoinBackClickListener(FlashCoinDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	/** 只有上拉加载下一页 */
	static class FlashCoinRefreshListener implements XListView.IXListViewListener {
		final FlashCoinDetailActivity a;

		FlashCoinRefreshListener(FlashCoinDetailActivity a) {
			this.a = a;
		}

		@Override
		public void onRefresh() {
			a.page = 1;
			a.loadShanbiHistory(1, 10);
		}

		@Override
		public void onLoadMore() {
			a.page++;
			a.loadShanbiHistory(a.page, 10);
		}
	}

	/** shanbi_history：一页闪币收支（CoinPageObject 的分页字段遮住了 PageObject 的同名字段，用 fastjson 读） */
	static class ShanbiHistoryCallback extends ApiCallback<String> {
		final FlashCoinDetailActivity a;

		ShanbiHistoryCallback(FlashCoinDetailActivity a, Context context) {
			super(context);
			this.a = a;
		}

		@Override
		public void onSuccess(String t) {
			// The body is parsed generically and only its result member is bound to
			// CoinPageObject. A missing result yields null, and the list is then left untouched.
			CoinPageObject data = JSON.parseObject(t).getObject("result", CoinPageObject.class);
			if (data == null)
				return;
			if (a.page == 1)
				a.coinObjects.clear();
			if (data.list != null)
				a.coinObjects.addAll(data.list);
			a.coinAdapter.notifyDataSetChanged();
			// This is a numeric comparison: on page 2 of 3 load-more stays enabled, and on page 3
			// of 3 it is turned off.
			a.coinListView.setPullLoadEnable(data.cur_page < data.page_count);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			if (a.page > 1)
				a.page--;
		}

		@Override
		public void onFinish() {
			// Both indicators are stopped here instead of in onSuccess or onFailure, so neither
			// branch needs its own stop calls.
			a.coinListView.stopRefresh();
			a.coinListView.stopLoadMore();
		}
	}
}
