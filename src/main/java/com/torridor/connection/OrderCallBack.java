package com.torridor.connection;

import android.content.Context;

/**
 * 订单回调：onSuccess(T) 拿到 result 解析成的订单（如 OrderObject）。
 */
public class OrderCallBack<T> extends ApiCallback<T> {

	public OrderCallBack(Context context) {
		super(context);
	}
}
