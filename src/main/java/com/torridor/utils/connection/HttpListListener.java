/*
 * Listener base that parses a successful response body as a JSON array of T and passes the list to
 * OnSuccess. Error bodies go to onError as an ErrorMsg.
 */
package com.torridor.utils.connection;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.cn.melvono.http.HttpListener;

import java.util.List;

/**
 * 同 HttpObjListener，data 是数组，解析成 List<T>。
 */
public abstract class HttpListListener<T> extends HttpListener {

	private final Class<T> clazz;

	public HttpListListener(Class<T> clazz) {
		this.clazz = clazz;
	}

	public abstract Context getContext();

	public abstract void OnSuccess(List<T> list);

	public abstract void onError(ErrorMsg e);

	@Override
	protected void handleMessage(Message msg) {
		Context c = getContext();
		// Messages are dropped once the context is a finishing Activity. A null or non-Activity
		// context still receives them.
		if (!(c instanceof Activity) || !((Activity) c).isFinishing()) {
			super.handleMessage(msg);
		}
	}

	@Override
	public void OnSuccessListener(String jsonStr) {
		List<T> list;
		try {
			// A body that is not an array of T produces the generic -1 ErrorMsg instead of a list.
			list = JSON.parseArray(jsonStr, clazz);
		} catch (Exception e) {
			onError(ErrorMsg.parse(null));
			return;
		}
		OnSuccess(list);
	}

	@Override
	public void OnErrorListener(String jsonStr) {
		onError(ErrorMsg.parse(jsonStr));
	}
}
