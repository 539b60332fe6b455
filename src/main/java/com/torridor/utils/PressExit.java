/*
 * The last press time is a static field shared by every caller.
 */
package com.torridor.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 两秒内连按两次返回键退出程序。
 */
public class PressExit {

	private static final long INTERVAL = 2000;
	private static long lastPressTime = 0;

	public static void pressAgainExit(Context context) {
		long now = System.currentTimeMillis();
		// Example: a press at 5000 ms is stored, and a second at 6200 ms gives 1200 < 2000 and
		// exits. The initial 0 makes any first press show the toast.
		if (now - lastPressTime < INTERVAL) {
			lastPressTime = 0;
			ExitApp.getInstance().exit();
		} else {
			lastPressTime = now;
			Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		}
	}
}
