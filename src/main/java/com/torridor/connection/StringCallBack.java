/*
 * Adds nothing to ApiCallBack; its constructor only hands the context upward.
 */
package com.torridor.connection;

import android.content.Context;

/**
 * 同 ApiCallBack：onSuccess(String t) 拿到整个回答。
 */
public class StringCallBack extends ApiCallBack {

	public StringCallBack(Context context) {
		super(context);
	}
}
