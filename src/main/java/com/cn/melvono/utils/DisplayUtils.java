package com.cn.melvono.utils;

import android.content.Context;

public class DisplayUtils {

	/** dip转px */
	public static int convertDIP2PX(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 dip at density 1.5 gives
		// 22.5 + 0.5 = 23.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}
