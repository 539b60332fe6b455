/*
 * Holds the logged-in shop user in a static field shared by all callers. The user is loaded lazily
 * from a JSON string in the default SharedPreferences, written back by save and setUser, and
 * removed by logout. The methods that read or replace the user are synchronized on the class, so
 * lazy loading and replacement don't interleave. The checkout address lives only in memory and is
 * cleared on logout.
 */
package com.torridor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.torridor.common.HtAppcation;
import com.torridor.model.AddressObject;
import com.torridor.model.UserObject;

/**
 * 商城登录用户：内存中一份，同时以JSON存在默认SharedPreferences里，重启后仍然登录。
 * 未登录时是一个空的UserObject（token为""）。
 */
public class UserSession {

	private static final String KEY_USER = "shop_user_json";

	private static UserObject user;
	/** 下单时选中的收货地址 */
	private static AddressObject selectedAddress;

	/** 当前用户，第一次取时从preferences读出 */
	public static synchronized UserObject getUser() {
		if (user == null) {
			HtAppcation app = HtAppcation.getInstance();
			// With no application instance nothing is read, and the empty user built below is
			// cached, so preferences are not read again until setUser or logout replaces it.
			String json = app == null ? null : prefs(app).getString(KEY_USER, null);
			try {
				if (json != null) user = JSON.parseObject(json, UserObject.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (user == null) user = new UserObject();
		}
		return user;
	}

	/** 同getUser() */
	public static UserObject getInstance() {
		return getUser();
	}

	/** 登录或资料更新：换成新的用户并保存 */
	public static synchronized void setUser(Context context, UserObject newUser) {
		// A null user is stored as an empty one, so getUser never returns null after this.
		user = newUser == null ? new UserObject() : newUser;
		save(context);
	}

	/** 把内存中的用户写回preferences（有变化时） */
	public static synchronized void save(Context context) {
		if (user == null) return;
		SharedPreferences sp = prefs(context);
		String json = JSON.toJSONString(user);
		// Comparing with the stored JSON avoids rewriting unchanged data on each BaseActivity
		// pause; commit writes synchronously.
		if (!json.equals(sp.getString(KEY_USER, null))) {
			sp.edit().putString(KEY_USER, json).commit();
		}
	}

	/** 退出登录 */
	public static synchronized void logout(Context context) {
		user = new UserObject();
		selectedAddress = null;
		prefs(context).edit().remove(KEY_USER).commit();
	}

	public static boolean isLogined() {
		// Logged in means the token is anything other than the empty string.
		return !"".equals(getUser().token);
	}

	public static AddressObject getSelectedAddress() {
		return selectedAddress;
	}

	public static void setSelectedAddress(AddressObject address) {
		selectedAddress = address;
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}
}
