package com.torridor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torridor.adapter.ShakeDetailAdapter;
import com.torridor.connection.ApiClient;
import com.torridor.model.ShakePhoneObject;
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
	 
	int page = 1;
	private int pageSize = 20;
	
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
		params.put("own", "1");
		
		ApiClient.request(params, new ShakeDetailCallback(ShakeDetailActivity.this, getApplicationContext()));
	}
}
