/*
 * Converts dip to pixels by delegating to DensityUtil.dip2px.
 */
package com.torridor.utils;

import android.content.Context;

public class PixelsUtil {

	/** dip转px */
	public static int convertDipToPx(Context context, float dip) {
		return DensityUtil.dip2px(context, dip);
	}
}
