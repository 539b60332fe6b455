/*
 * Turns network callback messages into two string callbacks. HttpUtils builds a Message with
 * obtainMessage and posts it with sendMessage. handleMessage then either maps an exception to a
 * small error JSON or unwraps a server reply whose "code" is "0". When the listener is created on
 * a thread with a Looper, delivery moves to that thread; otherwise it runs on the thread that
 * sends.
 */
package com.cn.melvono.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.torridor.utils.connection.ErrorMsg;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class HttpListener {

	public final String HTTP_SUCCESS_CODE= "0";

	private Handler handler;

	/**
	 * A Handler is built only when the constructing thread has a Looper; the no-arg Handler binds
	 * to that Looper, so callbacks later arrive on the creating thread.
	 */
	public HttpListener() {
		if(Looper.myLooper() != null) {
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					HttpListener.this.handleMessage(msg);
				}
			};
		}
	}

	/**
	 * Without a Handler the message is handled at once on the caller's thread, which for enqueued
	 * calls is the OkHttp worker thread.
	 */
	public void sendMessage(Message msg) {
		if(handler != null) {
			handler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

	/**
	 * what carries ERROR or the response type, arg1 the HTTP status, arg2 is 0, and obj holds the
	 * body, stream or exception.
	 */
	public Message obtainMessage(int responseMessage,int statusCode, Object response) {
		Message msg = null;
		if(handler != null) {
			msg = this.handler.obtainMessage(responseMessage, statusCode,0, response);
		} else {
			msg = new Message();
			msg.what = responseMessage;
			msg.arg1 = statusCode;
			msg.obj = response;
		}
		return msg;
	}

	protected void handleMessage(Message msg) {

		// Failures become an ErrorMsg JSON; e.g. a SocketTimeoutException gives code "-404", and
		// the NullPointerException HttpUtils sends for a 504 gives "-1".
		if (msg.what == HttpUtils.ERROR) {
			Exception error = (Exception) msg.obj;
			ErrorMsg eMsg = new ErrorMsg();
			if(error instanceof NullPointerException){
				eMsg.setCode("-1");
				eMsg.setMessage("加载失败");
			}else if(error instanceof UnknownHostException){
				eMsg.setCode("-404");
				eMsg.setMessage("网络异常");
			}else if(error instanceof SocketTimeoutException){
				eMsg.setCode("-404");
				eMsg.setMessage("网络异常");
			}else if(error instanceof ConnectException){
				eMsg.setCode("-404");
				eMsg.setMessage("网络异常");
			}else if(error instanceof IllegalStateException){
				eMsg.setCode("-300");
				eMsg.setMessage("参数异常");
			}else{
				eMsg.setCode("-404");
				eMsg.setMessage("网络异常");
			}

			System.out.println("框架异常:"+error);
			JSONObject.toJSONString(eMsg);
			OnErrorListener(JSONObject.toJSONString(eMsg));
		}else {

			String jsonStr = (String) msg.obj;
			// A body that fails to parse or lacks "code" keeps "-1" and goes unchanged to
			// OnErrorListener; e.g. {"code":"0","data":{"id":1}} calls OnSuccessListener with the
			// "data" value as a string.
			String code = "-1";
			JSONObject j =null;
			try {
				j = JSONObject.parseObject(jsonStr);
				Object obj = j.get("code");
				if(obj!=null){
					code = j.getString("code");
				}else{
					code = "-1";
				}

			}catch (Exception e){
				e.printStackTrace();
			}
			if(!code.equals(HTTP_SUCCESS_CODE)){
				OnErrorListener(jsonStr);
			}else{
				OnSuccessListener(j.getString("data"));
			}

		}
	}

	public abstract void OnSuccessListener(String jsonStr);

	public abstract void OnErrorListener(String jsonStr);

}
