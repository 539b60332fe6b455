package com.torridor.connection;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * onSuccess(String t) 拿到整个回答的老接口回调；parseResult / parseElement 取出其中的 result。
 */
public class ApiCallBack extends ApiCallback<String> {

	public ApiCallBack(Context context) {
		super(context);
	}

	public String parseResult(String t) {
		JsonElement result = parseElement(t);
		return result == null ? null : result.toString();
	}

	public JsonElement parseElement(String t) {
		return new JsonParser().parse(t).getAsJsonObject().get("result");
	}
}
