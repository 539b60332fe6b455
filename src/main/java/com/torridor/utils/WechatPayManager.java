/*
 * Starts a WeChat Pay request through the WeChat SDK. pay registers the app id and stops with a
 * toast when WeChat is not installed. Otherwise it builds a PayReq whose prepay id is the pay log
 * id given to the constructor and sends it.
 */
package com.torridor.utils;

import android.content.Context;
import android.widget.Toast;

import com.cn.melvono.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：把支付凭据id作预支付单交给微信（金额已在支付单里），结果由 wxapi.WXPayEntryActivity 显示。
 */
public class WechatPayManager {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private final Context mContext;
	private final String mPayLogId;

	public WechatPayManager(Context context, String payLogId, String price) {
		mContext = context;
		mPayLogId = payLogId;
	}

	public void pay() {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID);
		api.registerApp(APP_ID);
		if (!api.isWXAppInstalled()) {
			ToastUtils.show(mContext, "未安装微信，无法支付", Toast.LENGTH_SHORT);
			return;
		}
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.prepayId = mPayLogId;
		// The nonce is System.nanoTime in hex, and the timestamp is in whole seconds, e.g.
		// 12345678 ms gives "12345".
		req.nonceStr = Long.toHexString(System.nanoTime());
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// A false return from sendReq is shown as a payment-failure toast; a true return shows
		// nothing here.
		if (!api.sendReq(req))
			ToastUtils.show(mContext, "微信支付失败", Toast.LENGTH_SHORT);
	}
}
