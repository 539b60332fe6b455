/*
 * Result screen shown after payment that leads the user to an order's details. launch passes the
 * hasIc flag and the order id as extras. onCreate reads them, and initView uses the flag to decide
 * which views appear.
 */
package com.torridor.module.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.module.order.MyOrderDetalilsActivity;

/**
 * 支付生效
 *
 */
public class PayEffectActivity extends BaseActivity{
	private static final String EXTRA_IC = "EXTRA_IC";
	private static final String EXTRA_ID = "EXTRA_ID";
	private boolean mHasIc = false;
	private TextView mTv_upload_ic,mTv_view_detail;
	private String mOrderId;
	private LinearLayout mTips;
	public static void launch(Context context, boolean hasIc, String orderId){
		Intent intent = new Intent(context, PayEffectActivity.class);
		intent.putExtra(EXTRA_IC, hasIc);
		intent.putExtra(EXTRA_ID, orderId);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_effect);
		mHasIc = getIntent().getBooleanExtra(EXTRA_IC, false);
		mOrderId = getIntent().getStringExtra(EXTRA_ID);
		if(mOrderId == null){
			// finish does not end onCreate, so initView still runs with a null mOrderId.
			finish();
		}
		initView();
	}
	
	private void initView(){
		initTop("订单");
		mTips = (LinearLayout) findViewById(R.id.tips);
		mTv_upload_ic = (TextView) findViewById(R.id.tv_upload_ic);
		mTv_view_detail = (TextView) findViewById(R.id.tv_view_detail);
		mTv_view_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyOrderDetalilsActivity.launch(PayEffectActivity.this, mOrderId);
			}
		});
		
		// With hasIc true, the tips and the upload text are hidden and the detail link is shown;
		// false does the reverse. INVISIBLE keeps each hidden view's space in the layout.
		mTips.setVisibility(mHasIc ? View.INVISIBLE : View.VISIBLE);
		mTv_upload_ic.setVisibility(mHasIc ? View.INVISIBLE : View.VISIBLE);
		mTv_view_detail.setVisibility(mHasIc ? View.VISIBLE : View.INVISIBLE);
		
	}
	
	
}
