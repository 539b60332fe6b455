/*
 * Shows shipment tracking for one order. launch passes the order id as an intent extra, and
 * onCreate finishes at once when the id is missing. Otherwise it builds the views and sends
 * orderTrack with {"order": id}, with a loading dialog shown until the reply arrives. On success
 * only the first package is displayed: its tracking number, the text inside the first parentheses
 * of its last info, and its track_info list in the adapter. onPause also dismisses the loading
 * dialog, so it does not stay up after the screen is left.
 */
package com.torridor.module.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.utils.DialogUtils;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.adapter.TrackStatusAdapter;
import com.torridor.model.ShippingStatus;
import com.torridor.model.ShippingStatusList;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;

public class ShippingStatusActivity extends BaseActivity
{
	private static final String EXTRA_ID = "EXTRA_ID";
	private String mOrderId;
	private Dialog mLoadingDialog;
	private ListView mListView;
	private TextView mTrackNo, mTrackStatus;
	private TrackStatusAdapter mAdapter;
	
	public static void launch(Context context, String orderId)
	{
		Intent intent = new Intent(context, ShippingStatusActivity.class);
		intent.putExtra(EXTRA_ID, orderId);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_shipping_status);
		mOrderId = getIntent().getStringExtra(EXTRA_ID);
		if(mOrderId == null)
		{
			ToastUtils.show(getApplicationContext(), "订单未找到", Toast.LENGTH_SHORT);
			// No views are built and no request is sent when the id is missing.
			finish();
		}
		else
		{
			initView();
			initData();
		}
	}
	
	private void initView()
	{
		initTop("物流详情");
		mListView = (ListView) findViewById(R.id.listView);
		mAdapter = new TrackStatusAdapter(this);
		mListView.setAdapter(mAdapter);
		
		mTrackNo =(TextView) findViewById(R.id.trackNo);
		mTrackStatus =(TextView) findViewById(R.id.trackStatus);
	}
	
	private void initData(){
		getShippingStatus();
	}
	
	private void getShippingStatus(){
		JSONObject json = new JSONObject();
		json.put("order", mOrderId);
		mLoadingDialog = DialogUtils.show(this);
		ApiClient.getInstance().orderTrack(this, json,	new HttpObjListener<ShippingStatusList>(ShippingStatusList.class) {
							@Override
							public void onError(ErrorMsg e) {
								DialogUtils.dismissDialog(mLoadingDialog);
								ToastUtils.show(getApplicationContext(), e.getMessage(),Toast.LENGTH_SHORT);
							}

							@Override
							public Context getContext() {
								return ShippingStatusActivity.this;
							}

							@Override
							public void OnSuccess(ShippingStatusList obj) {
								DialogUtils.dismissDialog(mLoadingDialog);
								// A null reply, or an empty or missing package list, leaves the
								// screen unchanged apart from closing the dialog.
								if(obj != null && obj.getPackages() != null && !obj.getPackages().isEmpty())refreshUi(obj.getPackages().get(0));
							}
						});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		DialogUtils.dismissDialog(mLoadingDialog);
	}
	
	private void refreshUi(ShippingStatus obj)
	{
		if(obj != null)
		{
			mTrackNo.setText(obj.getTrack_number());
			String str = obj.getLast_info();
			if(str != null && str.contains("(") && str.contains(")"))
			{
				// Keeps the text between the first "(" and the first ")", so "Delivered (Signed at
				// door)" shows "Signed at door". Without both brackets the status text is not set.
				str = str.substring(str.indexOf("(") + 1, str.indexOf(")"));
				mTrackStatus.setText(str);
			}
			// The track list is refreshed whether or not a status text was found.
			mAdapter.refresh(obj.getTrack_info());
		}
	}
}
