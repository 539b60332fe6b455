/*
 * Listener base that parses a success body into one T and an error body into an ErrorMsg.
 */
package com.torridor.utils.connection;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cn.melvono.http.HttpListener;

/**
 * JSON 接口回调：回答 {"code":"0","message":"","data":{...}}，data 解析成 T 交给 OnSuccess，
 * 其它交给 onError。在创建它的线程（主线程）调用（页面关闭后的回答也交给它，如注册后更新本地用户）。
 */
public abstract class HttpObjListener<T> extends HttpListener {

	private final Class<T> clazz;

	public HttpObjListener(Class<T> clazz) {
		this.clazz = clazz;
	}

	public abstract Context getContext();

	public abstract void OnSuccess(T obj);

	public abstract void onError(ErrorMsg e);

	@Override
	public void OnSuccessListener(String jsonStr) {
		T obj;
		try {
			// With Void.class nothing is parsed and OnSuccess receives null, for calls that carry
			// no object back.
			obj = clazz == Void.class ? null : JSON.parseObject(jsonStr, clazz);
		} catch (Exception e) {
			// A parse failure reaches onError with the -1 fallback and never reaches OnSuccess.
			onError(ErrorMsg.parse(null));
			return;
		}
		OnSuccess(obj);
	}

	@Override
	public void OnErrorListener(String jsonStr) {
		onError(ErrorMsg.parse(jsonStr));
	}
}
