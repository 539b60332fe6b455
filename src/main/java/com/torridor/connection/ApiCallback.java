/*
 * Base callback for the form-POST API. ApiClient calls onStart, then either answer with the body
 * or onFailure, and then onFinish. answer reads code and msg, and code 0 leads to onSuccess(int,
 * String). That method converts the body to the type argument that type() finds and passes the
 * result to onSuccess(T).
 */
package com.torridor.connection;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * 老接口的回调，都在主线程调用：onStart，然后成功或失败，最后 onFinish。
 * code 为 0 时 onSuccess(0, 整个回答)，再 onSuccess(T)：T 是 String 时是整个回答，
 * 否则是 result 解析成的 T（子类的类型参数）。其它情况 onFailure，默认提示 strMsg。
 */
public class ApiCallback<T> {

	protected Context context;

	public ApiCallback(Context context) {
		this.context = context;
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	@SuppressWarnings("unchecked")
	public void onSuccess(int errorNo, String t) {
		Type type = type();
		T data;
		try {
			// A String type hands over the raw body; any other type gets only the "result" member
			// parsed with Gson.
			data = type == String.class ? (T) t
					: (T) new Gson().fromJson(new JsonParser().parse(t).getAsJsonObject().get("result"), type);
		} catch (RuntimeException e) {
			// onFinish is not called here because answer calls it after this returns.
			onFailure(e, -1, "加载失败");
			return;
		}
		onSuccess(data);
	}

	public void onSuccess(T data) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
		onFailure(t, strMsg);
	}

	public void onFailure(Throwable t, String strMsg) {
		if (context != null) {
			Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/** ApiClient 收到的回答 */
	void answer(String t) {
		int code;
		String msg;
		try {
			JsonObject json = new JsonParser().parse(t).getAsJsonObject();
			code = json.get("code").getAsInt();
			// A missing code throws inside the try and becomes a failure with errorNo -1; a
			// missing or null msg becomes an empty string.
			msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
		} catch (RuntimeException e) {
			onFailure(e, -1, "加载失败");
			onFinish();
			return;
		}
		if (code == 0) {
			onSuccess(code, t);
		} else {
			onFailure(new Exception(msg), code, msg);
		}
		onFinish();
	}

	/** 离 ApiCallback 最近的具体类型参数，例如 CartCallBack<CartObject> 的 CartInfoObject */
	private Type type() {
		Type type = String.class;
		// Walks from the runtime class up to ApiCallback and keeps the last concrete first type
		// argument it finds, which is the one nearest ApiCallback. For an anonymous new
		// CartCallBack<X>(){}, X is found first and then replaced by CartInfoObject. A plain new
		// ApiCallback<Foo>(ctx) never enters the loop and yields String.
		for (Class<?> c = getClass(); c != ApiCallback.class; c = c.getSuperclass()) {
			Type s = c.getGenericSuperclass();
			if (s instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) s).getActualTypeArguments()[0];
				if (!(arg instanceof TypeVariable)) {
					type = arg;
				}
			}
		}
		return type;
	}
}
