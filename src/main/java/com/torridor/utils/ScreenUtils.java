/*
 * Reads the width and height in pixels from the display metrics of the context's resources.
 */
package com.torridor.utils;

import android.content.Context;

/**
 * 屏幕宽高(px)
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
