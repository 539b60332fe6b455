/*
 * Callback whose type is String, so onSuccess(T) receives the whole response text.
 */
package com.torridor.connection;

import android.content.Context;

/**
 * onSuccess(String t) 拿到整个回答的老接口回调。
 */
public class ApiCallBack extends ApiCallback<String> {

	public ApiCallBack(Context context) {
		super(context);
	}
}
