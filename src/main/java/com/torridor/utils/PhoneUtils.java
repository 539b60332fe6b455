/*
 * Supplies a device identifier read from the ANDROID_ID secure setting.
 */
package com.torridor.utils;

import android.content.Context;
import android.provider.Settings;

public class PhoneUtils {

	/** 设备标识（系统不再给出IMEI时用ANDROID_ID） */
	public static String getPhoneImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null setting becomes an empty string, so callers never get null.
		return id == null ? "" : id;
	}
}
