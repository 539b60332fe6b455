/*
 * Draws a watermark image resource onto the given bitmap in place, centred horizontally along its
 * top edge, and returns that same bitmap.
 */
package com.torridor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapUtils {

	/**
	 * 给图像加水印
	 * 
	 * @param context
	 *            此处为了解析水印资源文件所需的参数
	 * @param bitmap
	 *            需要加水印的位图
	 * @param resid
	 *            作为水印的资源文件ID
	 * @return 返回带有水印的位图
	 */
	public static Bitmap addWaterMark(Context context, Bitmap bitmap, int resid) {
		// The canvas draws straight into the caller's bitmap, so that bitmap must be mutable.
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		Bitmap watermark = BitmapFactory
				.decodeResource(context.getResources(), resid);
		int width = watermark.getWidth();
		int height = watermark.getHeight();
		// x = (bitmap width − watermark width) / 2, e.g. (1080 − 200) / 2 = 440; a wider watermark
		// gets a negative x and is clipped.
		canvas.drawBitmap(watermark,
				(bitmap.getWidth() - width) / 2, 0, paint);
								
		return bitmap;
	}
}
