/*
 * Skips the parent's code/data unwrapping: error messages reach OnError with the raw exception,
 * and every other message reaches OnSuccess with the unparsed response text, so the inherited
 * string callbacks do nothing.
 */
package com.cn.melvono.http;

import android.os.Message;

public abstract class HttpNonstandardListener extends HttpListener {

	@Override
	protected void handleMessage(Message msg) {

		if (msg.what == HttpUtils.ERROR) {
			Exception e = (Exception) msg.obj;
			OnError(e);
		}else{
			String jsonStr = (String) msg.obj;
			OnSuccess(jsonStr);
		}
	}

	public void OnSuccessListener(String jsonStr) {}
	public void OnErrorListener(String jsonStr) {}
	public abstract void OnSuccess(String jsonStr);
	public abstract void OnError(Exception e);


}
