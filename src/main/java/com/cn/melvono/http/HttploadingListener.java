/*
 * Turns the message HttpUtils posts into a callback: the error case carries an Exception in obj,
 * and any other case carries the status code in arg1 and the response text in obj.
 */
package com.cn.melvono.http;

import android.os.Message;
import android.util.Log;

/**
 * HttpUtils 的 getString/getJson/post 回调：回答的文字交给 onSuccess2String，异常交给 onFail。
 */
public abstract class HttploadingListener extends HttpListener {

	@Override
	protected void handleMessage(Message msg) {
		if (msg.what == HttpUtils.ERROR) {
			onFail((Exception) msg.obj);
		} else {
			onSuccess2String(msg.arg1, (String) msg.obj);
		}
	}

	public void OnSuccessListener(String jsonStr) {}
	public void OnErrorListener(String jsonStr) {}

	public abstract void onSuccess2String(int statusCode, String content);

	public void onFail(Exception e) {
		// The default only logs; override it to react to failures.
		Log.w("HttpUtils", "request failed", e);
	}
}
