/*
 * Adds nothing to ApiCallBack; it only passes the context through.
 */
package com.torridor.connection;

import android.content.Context;

/**
 * 同 ApiCallBack：onSuccess(String t) 拿到整个回答。
 */
public class RequestCallback extends ApiCallBack {

	public RequestCallback(Context context) {
		super(context);
	}
}
