/*
 * Shows the user's saved products in a list that loads more pages when pulled up; pull-down
 * refresh is turned off. onCreate shows the loading view and sends the first request. Each reply
 * goes to the shared listener, which hides the loading view, stops the load-more spinner, hands
 * non-empty data to the adapter and stores whether more pages exist. onLoadMore requests again
 * only while that flag is true, and tapping a row opens that product.
 */
package com.torridor.module.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.utils.ToastUtils;
import com.cn.melvono.widget.refreshlist.PullToRefreshListView;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.adapter.ProductAdapter;
import com.torridor.model.GoodsBrief;
import com.torridor.model.SpecialGoodses;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.widgets.CustomException;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品收藏
 */
public class CollectProductsActivity extends BaseActivity  implements PullToRefreshListView.PullAndRefreshListViewListener, AdapterView.OnItemClickListener {
	private CustomException customException;
	private PullToRefreshListView refreshListView;
	/**
	 * Backs the adapter and is read by position in onItemClick, so the list rows and these entries
	 * must line up.
	 */
	private List<GoodsBrief> goodList = new ArrayList<GoodsBrief>();
	private ProductAdapter mAdapter;
	/**
	 * Sent as isNext with each request and replaced from getIsMore on each non-null reply; it
	 * starts false for the first page.
	 */
	private boolean hasNext = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_products);
		initTop("我的收藏商品");
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		customException = (CustomException) findViewById(R.id.exceptionView);
		mAdapter = new ProductAdapter(this, goodList);
		enableLoadMore(); 
		refreshListView.setPullAndRefreshListViewListener(this);
		refreshListView.setOnItemClickListener(this);
		refreshListView.setAdapter(mAdapter);
		customException.loading(true);
		LoadData();
	}

	/*
	 * 根据网查询网络获取数据
	 */
	private void LoadData() {
		JSONObject params = new JSONObject();
		params.put("isNext", hasNext);
		ApiClient.getInstance().collectProductList(this, params, listener);
	}
	private HttpObjListener<SpecialGoodses> listener = new HttpObjListener<SpecialGoodses>(SpecialGoodses.class) {

		@Override
		public void onError(ErrorMsg e) {
			customException.loaded();
			refreshListView.stopLoadMore();
			ToastUtils.show(CollectProductsActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
		}

		@Override
		public void OnSuccess(SpecialGoodses obj) {
			customException.loaded();
			refreshListView.stopLoadMore();
			if(obj!=null){
				if(obj.getData()!=null && obj.getData().size()>0){
					mAdapter.refresh(obj.getData(), true);
				}else{
					// An empty data list still updates hasNext below, after this toast.
					ToastUtils.show(CollectProductsActivity.this, "没有收藏商品", Toast.LENGTH_SHORT);					
				}
				
				// A null reply leaves the flag unchanged, so a later pull-up repeats the previous
				// decision.
				hasNext = obj.getIsMore();
			}else{
				ToastUtils.show(CollectProductsActivity.this, "没有收藏商品", Toast.LENGTH_SHORT);
			}
			
		}

		@Override
		public Context getContext() {
			return CollectProductsActivity.this;
		}
	};
	
	private void enableLoadMore() {
		refreshListView.setPullLoadEnable(true);
		refreshListView.setPullRefreshEnable(false);
	}
	
	/**
	 * Empty because enableLoadMore turns pull-down refresh off.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		if(hasNext){
			LoadData();
		}else{
			refreshListView.stopLoadMore();
			ToastUtils.show(CollectProductsActivity.this, "没有更多数据", Toast.LENGTH_SHORT);
		}
	}
	public static void launch(Context context) {
		context.startActivity(new Intent(context, CollectProductsActivity.class));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of goodList: position 0 is skipped, and tapping position 3
		// opens goodList.get(2).
		int pos = position - 1 ;
		if (pos >= 0) {
			ProductActivity.launch(CollectProductsActivity.this, goodList.get(pos).getGoodsId());
		}
		
	}
}
