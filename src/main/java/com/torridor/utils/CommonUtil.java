/*
 * Helpers that save a bitmap as a JPEG in the app picture folder and check whether a string looks
 * like a web URL.
 */
package com.torridor.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Patterns;

import com.torridor.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtil {

	/** 把图片存为Constant.PIC_PATH下的name.jpg，返回路径，失败返回"" */
	public static String saveBitmap(Bitmap bitmap, String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), Constant.PIC_PATH);
		if (!dir.exists()) dir.mkdirs();
		// A file with the same name is overwritten.
		File file = new File(dir, name + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG at quality 90.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			// The error is printed and "" is returned.
			return "";
		} finally {
			// The stream is closed even after a failure, and any error while closing is ignored.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 是否网址 */
	public static boolean verifyURL(String url) {
		// null gives false; otherwise the whole string must match Patterns.WEB_URL.
		return url != null && Patterns.WEB_URL.matcher(url).matches();
	}
}
