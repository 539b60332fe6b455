/*
 * Handles JPush broadcasts. Every action first has its extras logged through printBundle, and most
 * actions only log. The exception is a tapped notification, which goes to startTargetActivity.
 * That method parses the notification's extra JSON into a JpushObject with link_type and link_id.
 * It then opens a product page, a special product list, a web page or the splash screen, passing
 * link_id under the key that screen reads.
 */
package com.torridor.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.torridor.ProductDetailsActivity;
import com.torridor.SpecialProductListActivity;
import com.torridor.SplashActivity;
import com.torridor.WebActivity;
import com.torridor.model.JpushObject;
import com.torridor.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver
{
	private static final String TAG = "MyReceiver";
	
	/**
	 * Replaced on each successful parse in startTargetActivity. If the JSON fails to parse, the
	 * object from an earlier call on this instance is still used. On a fresh instance it stays
	 * null and the splash screen opens.
	 */
	private JpushObject jpushObject = null;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
		{
			Log.d(TAG, "接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction()))
		{
			Log.d(TAG, "接收UnRegistration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
		{
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()))
		{
			Log.d(TAG, "接收到推送下来的通知");

			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
		{
			Log.d(TAG, "用户点击打开了通知");

			// EXTRA_EXTRA carries the notification's custom JSON string, which decides which
			// screen opens.
			startTargetActivity(context, bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction()))
		{
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else
		{
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	private void startTargetActivity(Context context, String str)
	{
		MyLog.log(str);
		Bundle bundle = new Bundle();

		try
		{
			// Any parse failure is caught and printed, and routing still goes ahead. A JpushObject
			// is created only after the string parses as a JSON object.
			JSONObject jsonObject = new JSONObject(str);
			jpushObject = new JpushObject();
			// A missing key leaves that field at JpushObject's default, which then routes to the
			// splash screen if link_type is the one missing.
			if (jsonObject.has("link_type"))
			{
				jpushObject.link_type = jsonObject.getString("link_type");
			}
			
			if (jsonObject.has("link_id"))
			{
				jpushObject.link_id = jsonObject.getString("link_id");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		Intent intent = null;
		// Example: {"link_type":"product_list","link_id":"12"} opens SpecialProductListActivity
		// with special_id "12". An unknown or absent link_type falls through to SplashActivity
		// with an empty bundle.
		if(jpushObject != null && "product_details".equals(jpushObject.link_type))
		{
			intent = new Intent(context, ProductDetailsActivity.class);
			bundle.putString("productId", jpushObject.link_id);
		}else if(jpushObject != null && "product_list".equals(jpushObject.link_type))
		{
			intent = new Intent(context, SpecialProductListActivity.class);
			bundle.putString("special_id", jpushObject.link_id);
		}else if(jpushObject != null && "product_webpage".equals(jpushObject.link_type))
		{
		    intent =new Intent(context, WebActivity.class);
			bundle.putString("web_url", jpushObject.link_id);
		}else
		{
			intent =new Intent(context, SplashActivity.class);
		}
		intent.putExtras(bundle);
		// A receiver's context is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to
		// start an activity from such a context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle)
	{
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet())
		{
			// Notification id and connection change are stored as int and boolean, so they are
			// read with matching getters. Bundle.getString returns null for a key holding a
			// non-String value.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID))
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE))
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
