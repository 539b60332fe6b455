/*
 * Shows the products of one sale event as a grid grouped by category, with sticky headers. The
 * event id comes from the "special_id" extra. On resume, if nothing is loaded and no request is
 * running, loadSpecialProducts asks for "special_detail" page by page. Each response adds its
 * groups to specialList, which is the adapter's data, and their products to the flat products list
 * passed as the child list. It then immediately requests the next page while pages remain, so the
 * whole event loads in one chain, and the loading flag keeps onResume from starting a second
 * chain.
 */
package com.torridor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.adapter.SpecialListGridAdapter;
import com.torridor.connection.ApiClient;
import com.torridor.model.ProductObject;
import com.torridor.model.SpecialProductObject;
import com.torridor.service.TimerService;
import com.torridor.utils.ExitApp;
import com.torridor.view.stickygridheaders.StickyGridHeadersGridView;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import android.content.Context;
import com.torridor.connection.ApiCallback;
import com.torridor.model.SpecialDetailObject;

public class SpecialProductListActivity extends BaseActivity{

	// top部分控件
	private ImageView backButton;//返回按钮
	TextView titleView;//标题
	
	LinearLayout progressLayout;
	LinearLayout emptyLayout;
	
	StickyGridHeadersGridView gridView;
	private SpecialListGridAdapter adapter;

	ArrayList<ProductObject> products;
	private ViewGroup headerView;
	
	private String specialTitle = "";
	private String specialId = "";
	
	boolean hasMore = true;
	boolean loading = false;
	private int page = 1;
	/**
	 * Page size sent with every request; a small value means more requests in the chain.
	 */
	private int pageSize = 2;
	private int loadedCount = 0;
	private LayoutInflater inflater;
	
	ArrayList<SpecialProductObject> specialList = null;
	int listPosition = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_product_list_page);

        Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// A missing extra becomes "" instead of null.
			specialId = bundle.getString("special_id") == null ? "" : bundle.getString("special_id");
		}
        
        inflater = LayoutInflater.from(this);
        
        initViews();
        initListeners();
        initData();
    }
    
    private void initViews(){
    	titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
    	backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
    	
    	progressLayout = (LinearLayout) findViewById(R.id.llProgress_common_progress);
		emptyLayout = (LinearLayout) findViewById(R.id.llEmpty_common_empty);
    	
        headerView = (ViewGroup)View.inflate(getApplicationContext(), R.layout.special_product_list_item, null);
        
        
		gridView = (StickyGridHeadersGridView) findViewById(R.id.fgvProduct);
		// Sticky headers keep the current group's header pinned at the top while its products
		// scroll.
		gridView.setAreHeadersSticky(true);
		gridView.setHeadersIgnorePadding(true);
		
		gridView.setVisibility(View.GONE);
    }
    
    private void initData(){
    	products = new ArrayList<ProductObject>();
    	specialList = new ArrayList<SpecialProductObject>();
    	// The adapter is built on specialList, the groups; products is handed over separately in
    	// refreshAdapter.
    	adapter = new SpecialListGridAdapter(getApplicationContext(), specialList);
    	gridView.setAdapter(adapter);
    	
		if(!specialTitle.equals("")){
			titleView.setText(specialTitle);
		}
		
		progressLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
    }
    
    private void initListeners(){
    	backButton.setOnClickListener(new SpecialBackListener(SpecialProductListActivity.this));
    }
    
	/* 
	 * 特卖专场的详情
	 */
	private void loadSpecialProducts(){
		AjaxParams params = new AjaxParams();
		params.put("special_id", specialId);
    	params.put("method", "special_detail");
    	params.put("page", String.valueOf(page));
    	params.put("pagesize", String.valueOf(pageSize));
		
    	// Set before sending and cleared by the callback, so onResume does not start a parallel
    	// load.
    	loading = true;
    	ApiClient.request(params, new SpecialProductCallback(SpecialProductListActivity.this, getApplicationContext()));
	}
	
	final void refreshAdapter(){
		adapter.notifyDataSetChanged();
		
		adapter.setChildList(products);
    }
    

	/**
	 * 返回键：若只剩当前页面，先打开主页面再关闭
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed by returning true; other keys go to the default
		// handling.
		boolean result = true;
    	
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if(ExitApp.getInstance().getActivityList().size() == 1){
				startActivity(new Intent(SpecialProductListActivity.this, FrameActivity.class));
			}
			
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
    	
        
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TimerService.start(this);
		// Both checks are needed. An empty list with loading true means a request is already out,
		// and a non-empty list means data from an earlier visit is kept.
		if(specialList.size() == 0 && !loading){
			loadSpecialProducts();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TimerService.stop(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    

	static class SpecialBackListener implements View.OnClickListener {
		private final SpecialProductListActivity activity;

		SpecialBackListener(SpecialProductListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** special_detail: 专场商品按分类分组；每组内左列为 section 1，右列为 2 */
	static class SpecialProductCallback extends ApiCallback<SpecialDetailObject> {
		private final SpecialProductListActivity activity;

		SpecialProductCallback(SpecialProductListActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public void onSuccess(SpecialDetailObject detail) {
			SpecialProductListActivity a = activity;
			a.loading = false;
			a.progressLayout.setVisibility(View.GONE);
			// A non-empty server title replaces the screen title.
			if (!detail.special_title.equals("")) a.titleView.setText(detail.special_title);
			if (detail.result_list != null) {
				for (SpecialProductObject group : detail.result_list) {
					// A group with no product list gets an empty one, so the loop and the adapter
					// can treat every group alike.
					if (group.data_list == null) group.data_list = new ArrayList<ProductObject>();
					for (int i = 0; i < group.data_list.size(); i++) {
						// Sections alternate by index within each group, restarting for every
						// group: indexes 0, 1, 2, 3 get 1, 2, 1, 2.
						group.data_list.get(i).setSection(i % 2 + 1);
						// products collects every product of every group in order, so it follows
						// the same order as the groups in specialList.
						a.products.add(group.data_list.get(i));
					}
					a.specialList.add(group);
				}
			}
			// Both values are numeric strings. A cur_page of "1" and a page_count of "3" give
			// true, so page becomes 2 and the next request goes out before this page is shown.
			a.hasMore = Integer.parseInt(detail.cur_page) < Integer.parseInt(detail.page_count);
			if (a.hasMore) {
				a.page++;
				// loadSpecialProducts sets loading back to true, so the flag stays true until the
				// last page's response.
				a.loadSpecialProducts();
			}
			a.refreshAdapter();
			a.gridView.setVisibility(a.products.size() > 0 ? View.VISIBLE : View.GONE);
			// The empty view is shown only when no product from any page has arrived.
			a.emptyLayout.setVisibility(a.products.size() > 0 ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			activity.loading = false;
			activity.progressLayout.setVisibility(View.GONE);
			// A failure also ends the chain, since no further page is requested.
			activity.emptyLayout.setVisibility(View.VISIBLE);
		}
	}
}
