/*
 * Searches goods by keyword and lets the user pick one, returning it to the caller as the "good"
 * extra. A search starts from the launching intent's key or from the keyboard's search action, and
 * results come back through one listener that either replaces or extends the goods list. The
 * loadMore and hasNext flags carry paging state between onLoadMore, SearchGoods and the listener:
 * loadMore decides whether a response appends, and hasNext, taken from each response, decides
 * whether another page is asked for.
 */
package com.torridor.module.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.melvono.utils.ToastUtils;
import com.cn.melvono.widget.refreshlist.PullToRefreshListView;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.adapter.RelevanceGoodAdapter;
import com.torridor.model.GoodListData;
import com.torridor.model.SearchGood;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.ShopApi;
import com.torridor.widgets.CustomException;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodActivity extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshListView.PullAndRefreshListViewListener,TextView.OnEditorActionListener{
	
	private PullToRefreshListView refreshListView;
	private CustomException customException;
	private EditText etContent;
	
	private RelevanceGoodAdapter goodAdapter;
	
	private List<String> labelHistoryList=new ArrayList<String>();
	private List<SearchGood> goods=new ArrayList<SearchGood>();
	
	private String searchKey;
	/**
	 * loadMore stays true after the first load-more until a keyboard search resets it.
	 */
	private boolean loadMore=false,hasNext=false;
	/**
	 * Sent with each request; the keyboard search switches it to "0" and nothing sets it back.
	 */
	private String type="1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relevance_good);
		initView();
		initData();
	}
	
	private void initView() {
		initTop("关联商品");
		etContent=(EditText) findViewById(R.id.et_goodName);
		refreshListView=(PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		customException=(CustomException) findViewById(R.id.exceptionView);
		
		etContent.setOnEditorActionListener(this);
		
		refreshListView.setPullRefreshEnable(false);
		refreshListView.setPullLoadEnable(true);
		refreshListView.setPullAndRefreshListViewListener(this);
		refreshListView.setOnItemClickListener(this);
		
	}
	
	private void initData() {
		// With no key extra the screen waits for a keyboard search.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("key"))) {
			searchKey=getIntent().getStringExtra("key");
			etContent.setText(searchKey);
			customException.loading(true);
			SearchGoods();
		}
		goodAdapter=new RelevanceGoodAdapter(this, goods);
		refreshListView.setAdapter(goodAdapter);
	}
	
	private void SearchGoods(){
		// hasNext from the last response is sent only with a load-more; a fresh search asks for
		// the first page.
		ShopApi.searchGoods(this, searchKey, hasNext && loadMore, type, listener);
	}
	
	private HttpObjListener<GoodListData> listener = new HttpObjListener<GoodListData>(GoodListData.class) {

		@Override
		public void onError(ErrorMsg erroMsg) {
			customException.loaded();
			refreshListView.stopLoadMore();
			ToastUtils.show(getApplicationContext(), erroMsg.getMessage(), 1);
		}
		
		@Override
		public Context getContext() {
			return SearchGoodActivity.this;
		}
		
		@Override
		public void OnSuccess(GoodListData o) {
			// Both spinners stop on success and on error alike, so neither stays on after a
			// request.
			customException.loaded();
			refreshListView.stopLoadMore();
			if (o!=null) {
				hasNext=o.getIsMore();
				// A fresh search replaces the list; a load-more appends to it.
				if (!loadMore) {
					goods.clear();
				}
				if (o.getGoods()!=null) {
					goods.addAll(o.getGoods());
				}
				goodAdapter.notifyDataSetChanged();
			}
		}
	};
	
	
	
	@Override
	public void onRefresh() {
	}


	@Override
	public void onLoadMore() {
		// Without a keyword there is nothing to page, and the footer is left as it is.
		if (!TextUtils.isEmpty(searchKey)) {
			loadMore=true;
			
			// hasNext comes from the last response; when it is false no request is made and a
			// toast reports that there is no more data.
			if (hasNext) {
				SearchGoods();
			}else {
				refreshListView.stopLoadMore();
				ToastUtils.show(getApplicationContext(), "没有更多数据！", 0);
			}
		}
	}


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId==EditorInfo.IME_ACTION_SEARCH) {
			searchKey=etContent.getText().toString();
			etContent.clearFocus();
			type="0";
			// Emptiness is checked on the trimmed text, but the untrimmed searchKey is what gets
			// sent.
			if (!TextUtils.isEmpty(searchKey.trim())) {
				// Reset before the request so its response replaces the list instead of appending.
				loadMore=false;
				customException.loading(true);
				SearchGoods();
				labelHistoryList.add(0, searchKey);
			}else {
				ToastUtils.show(getApplicationContext(), "请输入要搜索的商品名", 0);
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted down by one before indexing goods, so row 1 maps to goods[0].
		int pos=position-1;
		Intent intent=new Intent();
		intent.putExtra("good", goods.get(pos));
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public static void launch(Activity context,String title,int requestCode){
		Intent intent=new Intent(context,SearchGoodActivity.class);
		intent.putExtra("key", title);
		context.startActivityForResult(intent,requestCode);
		
	}
}
