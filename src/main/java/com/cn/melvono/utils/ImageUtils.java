/*
 * Static bitmap helpers: they read image bounds and EXIF rotation, decode scaled-down bitmaps,
 * write JPEG files and cut circles. Each call keeps no state.
 */
package com.cn.melvono.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：比例、按方向和最大尺寸解码、保存、圆角
 */
public class ImageUtils {

	/** 图片长边与短边之比（>=1），读不到时为1 */
	public static double getImageRadio(ContentResolver resolver, Uri uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are read and no pixels are decoded.
		options.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeStream(in);
		}
		int big = Math.max(options.outWidth, options.outHeight);
		int small = Math.min(options.outWidth, options.outHeight);
		// If the stream could not be read the sizes are not positive and the ratio is 1; a
		// 4000x3000 image gives 4000/3000 = 1.33.
		return small <= 0 ? 1 : (double) big / small;
	}

	/** 解码不超过maxWidth x maxHeight（按2的倍数缩小）的图片，并按EXIF方向转正 */
	public static Bitmap decodeBitmapWithOrientationMax(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the rounded-up scaled size fits both limits: 4000x3000 into
		// 1024x1024 tries 1, 2, then 4, giving 1000x750. Both limits must be positive, or the loop
		// never ends.
		while ((options.outWidth + sample - 1) / sample > maxWidth
				|| (options.outHeight + sample - 1) / sample > maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		int degree = readDegree(path);
		// A failed decode returns null, and an unrotated image is returned without a copy.
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Rotating by 90 or 270 swaps width and height in the new bitmap.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private static int readDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file counts as not rotated.
			return 0;
		}
	}

	/** 存为folder下以时间命名的jpg，返回文件路径 */
	public static String saveToFile(File folder, Bitmap bitmap) throws IOException {
		if (!folder.exists()) {
			// If the folder cannot be created, the FileOutputStream below throws
			// FileNotFoundException to the caller.
			folder.mkdirs();
		}
		File file = new File(folder, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// JPEG at quality 90, which keeps no alpha channel.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			IOUtil.closeStream(out);
		}
		return file.getAbsolutePath();
	}

	/** 圆形头像（按短边裁成圆），null原样返回 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// ARGB_8888 keeps the corners outside the circle transparent.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawOval(new RectF(0, 0, size, size), paint);
		// SRC_IN keeps the source only where the oval was already drawn, so the bitmap appears
		// only inside the circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// This is a centre crop: a 300x200 bitmap gives size 200, left 50 and top 0.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
