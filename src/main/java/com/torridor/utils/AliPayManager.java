/*
 * Pays through the Alipay SDK. pay builds the order string and runs PayTask off the main thread,
 * then posts the parsed status back to the main looper, where onResult shows a toast and calls the
 * listener. The context must be an Activity, because it is cast for PayTask.
 */
package com.torridor.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cn.melvono.utils.ToastUtils;

/**
 * 支付宝支付：支付凭据id作订单号，金额作总价；结果状态 9000 成功，8000 待确认，其它为未支付。
 */
public class AliPayManager {

	public interface PayListener {
		void onSuccess();

		void onError();
	}

	private final String mPayLogId;
	private final String mPrice;
	private final Context mContext;
	private PayListener mListener;

	public AliPayManager(String payLogId, String price, Context context) {
		mPayLogId = payLogId;
		mPrice = price;
		mContext = context;
	}

	public void setPayListener(PayListener listener) {
		mListener = listener;
	}

	public void pay() {
		// The pay log id is used as the trade number and in the subject; the price string is
		// passed as total_fee unchanged.
		final String orderInfo = "out_trade_no=\"" + mPayLogId + "\"&subject=\"订单" + mPayLogId + "\"&total_fee=\""
				+ mPrice + "\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final String status = resultStatus(new PayTask((Activity) mContext).pay(orderInfo, true));
				// The result is handled on the main thread, because it shows toasts and calls the
				// listener.
				handler.post(new Runnable() {
					public void run() {
						onResult(status);
					}
				});
			}
		}.start();
	}

	private void onResult(String status) {
		// Only 9000 calls onSuccess. 8000 only shows a toast and calls neither callback.
		if ("9000".equals(status)) {
			ToastUtils.show(mContext, "支付成功", Toast.LENGTH_SHORT);
			if (mListener != null)
				mListener.onSuccess();
		} else if ("8000".equals(status)) {
			ToastUtils.show(mContext, "支付结果确认中", Toast.LENGTH_SHORT);
		} else {
			// Every other status, including "" from an empty reply, calls onError; 6001 shows the
			// cancelled message.
			ToastUtils.show(mContext, "6001".equals(status) ? "支付已取消" : "支付失败", Toast.LENGTH_SHORT);
			if (mListener != null)
				mListener.onError();
		}
	}

	/** 从 resultStatus={9000};memo={..};result={..} 取出状态码 */
	private static String resultStatus(String result) {
		if (TextUtils.isEmpty(result))
			return "";
		// Splits on ';' and keeps the first part that starts with the status key.
		for (String part : result.split(";")) {
			// "resultStatus={" is 14 characters long, so "resultStatus={9000}" gives substring(14,
			// 18), which is "9000".
			if (part.startsWith("resultStatus={"))
				return part.substring(14, part.lastIndexOf('}'));
		}
		return "";
	}
}
