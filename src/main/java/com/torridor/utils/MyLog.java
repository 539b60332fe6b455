/*
 * Writes debug messages under one fixed tag.
 */
package com.torridor.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class MyLog {

	private static final String TAG = "torridor";

	public static void log(String msg) {
		// valueOf turns a null message into the text null.
		Log.d(TAG, String.valueOf(msg));
	}
}
