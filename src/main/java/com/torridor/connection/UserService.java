/*
 * Keeps the signed-in user current and clears saved login data: refresh fetches user_info into the
 * app object, while exit only edits local preferences and sends no request.
 */
package com.torridor.connection;

import android.content.Context;

import com.cn.melvono.utils.SPUtils;
import com.torridor.common.HtAppcation;
import com.torridor.model.UserObject;

import net.tsz.afinal.http.AjaxParams;

/**
 * 用户：刷新用户信息，退出登录。
 */
public class UserService {

	/** 重新取用户信息（user_info）存进 app */
	public static void refresh(final HtAppcation app, Context context) {
		AjaxParams params = new AjaxParams();
		params.put("method", "user_info");
		// The app must already hold user info, because its token is read before the request goes
		// out.
		params.put("token", app.getUserInfo().token);
		ApiClient.request(params, new ApiCallback<UserObject>(context) {
			@Override
			public void onSuccess(UserObject user) {
				// A null result leaves the previously stored user in place.
				if (user != null) {
					app.setUser(user);
				}
			}
		});
	}

	/** 忘掉保存的自动登录（CoreService 用它们重新登录） */
	public static void exit(HtAppcation app, Context context) {
		for (String key : new String[] { "userName", "password", "type", "method", "access_token", "sina_uid", "openid" }) {
			SPUtils.put(context, key, "");
		}
	}
}
