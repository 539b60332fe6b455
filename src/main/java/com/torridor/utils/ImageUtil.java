/*
 * Decodes image files, either whole or scaled down by a power-of-two sample size.
 */
package com.torridor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

	/** 按reqWidth x reqHeight缩小解码（2的倍数），文件不存在时返回null */
	public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while the halved size still covers the request. For a 4000×3000 image
		// and a 1000×750 request: 2 fits, 4 gives exactly 1000×750, and 8 gives 500 < 1000, so the
		// sample is 4.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
