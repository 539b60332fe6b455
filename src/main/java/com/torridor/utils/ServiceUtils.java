/*
 * Opens WebActivity on the service page, passing the address as the web_url extra.
 */
package com.torridor.utils;

import android.content.Context;
import android.content.Intent;

import com.torridor.WebActivity;

/**
 * 在线客服：在网页页面打开商城的客服页
 */
public class ServiceUtils {

	static final String SERVICE_URL = "http://www.shop.example/service.html";

	public static void connectService(Context context) {
		Intent intent = new Intent(context, WebActivity.class).putExtra("web_url", SERVICE_URL);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
