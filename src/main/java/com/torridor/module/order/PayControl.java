/*
 * Shows a dialog listing WeChat and Alipay as payment modes and acts when its OK button is tapped.
 * pay() reads the user's balance, shows the dialog and refills the adapter, and onItemClick
 * records the tapped mode. With an empty pay log id, onClick reports the mode and whether the
 * total exceeds the balance to OnPayWayListener. Otherwise it dismisses the dialog and starts
 * AliPayManager or WechatPayManager with the pay log id and the total. createDialog runs in both
 * constructors, so the views exist before pay() is called.
 */
package com.torridor.module.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.utils.ToastUtils;
import com.torridor.R;
import com.torridor.adapter.PaymentAdapter;
import com.torridor.common.UserManager;
import com.torridor.enums.PayMode;
import com.torridor.model.PayEntity;
import com.torridor.model.Price;
import com.torridor.utils.AliPayManager;
import com.torridor.utils.WechatPayManager;
import com.torridor.utils.connection.HttpObjListener;

import java.util.ArrayList;
import java.util.List;

public class PayControl implements AdapterView.OnItemClickListener, View.OnClickListener
{
	private ListView mListView;
	private TextView mTVOkClick;
	private Dialog mDialog,mProgressDialog;
	private PaymentAdapter mPaymentAdapter;
	private List<PayEntity> mPayEntities;
	private OnPayWayListener mPayWayListener;
	/**
	 * Null until a row is tapped; onClick with a pay log id shows a toast while it is still null.
	 */
	private PayMode mCurrentPayMode = null;
	private WechatPayManager mWechatPay; // 微信支付
	private AliPayManager mAlipay; // 支付宝支付
	private Context mContext;
	private String mPayLogId;  //支付凭据ID,用于最终支付
	private String mOrderId;  //此ID是订单生成的ID
	private String mTotalPrice;
	/**
	 * Stays 0 when the user record has no balance price.
	 */
	private double mBalance;
	private HttpObjListener<Void> listener;
	
	public PayControl(Context context,String payLogId,String totalPrice)
	{
		mPayLogId=payLogId;
		mTotalPrice=totalPrice;
		mContext=context;
		createDialog();
	}
	
	public PayControl(Context context,String payLogId,String totalPrice,String orderId)
	{
		mPayLogId=payLogId;
		mTotalPrice=totalPrice;
		mContext=context;
		mOrderId=orderId;
		createDialog();
	}
	
	private void createDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View layout = LayoutInflater.from(mContext).inflate(R.layout.popwindowlayout, null);
		mListView = (ListView) layout.findViewById(R.id.order_popwindow);
		mTVOkClick = (TextView) layout.findViewById(R.id.order_popwindow_ok);
		mListView.setOnItemClickListener(this);
		mTVOkClick.setOnClickListener(this);
		builder.setView(layout);
		mDialog = builder.create();
		mPaymentAdapter = new PaymentAdapter(mContext);
		mListView.setAdapter(mPaymentAdapter);
		
	}
	
	public void pay()
	{
		Price price=UserManager.getInstance().getUser(mContext).getBalance();
		if(price != null)
		{
			mBalance = price.getAmount();
		}
		mDialog.show();
		initPayWay();
		mPaymentAdapter.refresh(mPayEntities);
	}
	
	private void initPayWay()
	{
		mPayEntities=new ArrayList<PayEntity>();
		PayEntity payEntity1=new PayEntity(2, R.drawable.icon_share_wechat, PayMode.WECHAT, -1.0, false);
		mPayEntities.add(payEntity1);
		PayEntity payEntity2=new PayEntity(3, R.drawable.icon_share_wechat, PayMode.ALIPAY, -1.0, false);
		mPayEntities.add(payEntity2);
	}
	
	public void setListener(HttpObjListener<Void> listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v)
	{
		// An empty pay log id means this control only picks a mode; the payment itself is left to
		// the OnPayWayListener.
		if(TextUtils.isEmpty(mPayLogId))
		{
			if(mPayWayListener != null)
			{
				// A total of "120.50" against a balance of 100 reports insufficientBalance as
				// true. The dialog is dismissed only when a listener is set.
				mPayWayListener.payWay(mCurrentPayMode, Double.parseDouble(mTotalPrice) > mBalance? true:false);
				mDialog.dismiss();
			}
		}
		else
		{
			if (mCurrentPayMode == null)
				ToastUtils.show(mContext.getApplicationContext(), "请选择付款方式",Toast.LENGTH_SHORT);
			else if (mCurrentPayMode == PayMode.ALIPAY)
			{
				mDialog.dismiss();
				mAlipay = new AliPayManager(mPayLogId, mTotalPrice, mContext);
				mAlipay.pay();
			}
			else if (mCurrentPayMode == PayMode.BLANCE)
			{
			}
			else if (mCurrentPayMode == PayMode.WECHAT)
			{
				mDialog.dismiss();
				mWechatPay = new WechatPayManager(mContext, mPayLogId, mTotalPrice);
				mWechatPay.pay();
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The mode comes from the tapped PayEntity, and the adapter then marks only that row's
		// radio as checked.
		mCurrentPayMode = ((PayEntity) parent.getItemAtPosition(position)).payMode;
		mPaymentAdapter.resetRadioChecked(position);
	}
	
	public void setOnPayWayListener(OnPayWayListener listener)
	{
		this.mPayWayListener = listener;
	}
	
	public interface OnPayWayListener
	{
		public void payWay(PayMode payMode, boolean insufficientBalance);
	}
	
}
