/*
 * Reports this device's JPush registration id, together with the numeric user id, to the server
 * through ApiClient's deviceToken call.
 */
package com.torridor.controller;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.utils.LogUtil;
import com.torridor.utils.connection.ApiClient;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;

public class JPushControler {

	
	public static void sendDeviceToken(Context content,String uid){
		
		JSONObject params = new JSONObject();
		String deviceToken = JPushInterface.getRegistrationID(content);
		params.put("deviceToken", deviceToken);
		// uid must be a decimal integer string; Integer.parseInt throws NumberFormatException
		// otherwise, before any request is sent.
		params.put("uid", Integer.parseInt(uid));
		
		LogUtil.d(JPushControler.class, "params=" + params);
		
		ApiClient.getInstance().deviceToken(content, params, new HttpObjListener<Void>(Void.class) {
			
			@Override
			public void onError(ErrorMsg e) {

			}
			
			@Override
			public Context getContext() {

				return null;
			}
			
			@Override
			public void OnSuccess(Void obj) {

			}
		});
		
	}
}
