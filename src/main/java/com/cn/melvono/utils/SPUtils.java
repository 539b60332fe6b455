/*
 * Reads and writes the private preferences file share_data, choosing the typed SharedPreferences
 * call by the runtime class of the value.
 */
package com.cn.melvono.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取，值的类型由默认值/存入值决定（String、Integer、Boolean、Float、Long）
 */
public class SPUtils {

	public static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Every other type, including Double, is stored as its String, and null is stored as
			// the text null.
			editor.putString(key, String.valueOf(object));
		}
		// commit writes to disk before returning, so it blocks the calling thread.
		editor.commit();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = prefs(context);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A String, Double or null default reads a String. The default must match the stored type,
		// or SharedPreferences throws ClassCastException.
		return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
}
