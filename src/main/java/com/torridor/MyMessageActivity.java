package com.torridor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.adapter.MessageAdapter;
import com.torridor.connection.ApiClient;
import com.torridor.model.MessageObject;
import com.torridor.view.XListView;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;

/*
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity {

	private ImageView backButton;
	private TextView titleView;

	ViewGroup progressLayout;
	ViewGroup emptyLayout;
	
	XListView messageList;
	ArrayList<MessageObject> messages;
	MessageAdapter adapter;
	int itemCount = 0;
	
	int page = 1;
	private int pageSize = 10;
	boolean hasMore = true;
	boolean loading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_message);

		this.initViews();
		this.bindListeners();
		
		// 验证当前用户是否登录
		if (UserSession.getInstance().token.equals("")) {
			Intent intent = new Intent(this.getApplicationContext(),
					LogonActivity.class);
			startActivityForResult(intent, 6400);
		} else {
			this.initList();
		}
	}
	
	private void initViews() {
		this.backButton = (ImageView) this.findViewById(R.id.btnLeft_common_inside_top);
		this.titleView = (TextView) this.findViewById(R.id.tvTitle_common_inside_top);
        this.progressLayout = (LinearLayout) this
                .findViewById(R.id.llProgress_common_progress);
        
        this.messageList = (XListView) this.findViewById(R.id.lvMessage);
        
        this.progressLayout = (ViewGroup) this.findViewById(R.id.llProgress_common_progress);
        this.emptyLayout = (ViewGroup) this.findViewById(R.id.llEmpty_common_empty);
        this.emptyLayout.setVisibility(View.GONE);
        
        this.messageList.headerView.hide();
        this.messageList.footerView.hide();
	}
	
	private void initList() {
		this.titleView.setText("我的消息");
	      
		this.messages = new ArrayList<MessageObject>();
		this.adapter = new MessageAdapter(this, this.messages);
        this.messageList.setAdapter(this.adapter);
        
        this.reload();
	}
	
	private void bindListeners() {
		this.backButton.setOnClickListener(new MessageBackListener(this));
        this.messageList.setXListViewListener(new MessageRefreshListener(this));
        this.messageList.setOnScrollListener(new MessageScrollListener(this));
	}
	
	/**
	 * 处理startActivityForResult中回调方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 6400) {
			if (UserSession.getInstance().token.equals("")) {
				this.finish();
			} else {
				this.initList();
			}
		}
	}

	final void reload() {
		this.requestNotices();
	}
	
	private void requestNotices() {
		this.loading = false;
		AjaxParams params = new AjaxParams();
		params.put("method", "notice");
		params.put("token", UserSession.getInstance().token);
		params.put("page", String.valueOf(this.page));
		params.put("pagesize", String.valueOf(this.pageSize));
		ApiClient.request(params, new MessageListCallback(this, this.getApplicationContext()));
	}
}
