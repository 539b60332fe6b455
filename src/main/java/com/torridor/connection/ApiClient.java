/*
 * Sends API requests as form POSTs through FinalHttp and routes the response into an ApiCallback.
 * request, post and send all go to the same fixed URL through requestWithUrl.
 */
package com.torridor.connection;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 老接口（app.php）的客户端：参数（method=... 和它的字段）以表单 POST 出去，
 * 回答 {"code":0,"msg":"","result":...} 交给回调，见 ApiCallback。
 */
public class ApiClient {

	public static final String URL = "http://www.shop.example/app.php";

	public static void request(AjaxParams params, ApiCallback<?> callback) {
		requestWithUrl(URL, params, callback);
	}

	public static void post(AjaxParams params, ApiCallback<?> callback) {
		requestWithUrl(URL, params, callback);
	}

	public static void send(AjaxParams params, ApiCallback<?> callback) {
		requestWithUrl(URL, params, callback);
	}

	public static void requestWithUrl(String url, AjaxParams params, final ApiCallback<?> callback) {
		new FinalHttp().post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onSuccess(String t) {
				// A body from the server still goes through answer, which chooses success or
				// failure by its code and calls onFinish itself.
				callback.answer(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callback.onFailure(t, errorNo, strMsg);
				// On a transport failure onFinish follows onFailure, so each path ends with a
				// single onFinish.
				callback.onFinish();
			}
		});
	}

	/** 回答的 code 是否为 0 */
	public static boolean responseSuccess(JSONObject json) {
		// optString gives an empty string when code is missing, which counts as a failure; a
		// numeric 0 matches because it becomes "0".
		return "0".equals(json.optString("code"));
	}
}
