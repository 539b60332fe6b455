/*
 * Points at the app's picture folder on external storage and empties it on demand.
 */
package com.torridor.utils;

import android.os.Environment;

import com.torridor.common.Constant;

import java.io.File;

/**
 * 本地图片目录（拍照、裁剪、上传用的图片）及删除
 */
public class FileUtil {

	/**
	 * Computed once, when the class loads.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory().getPath() + Constant.PIC_PATH;

	/** 清空SDPATH；deleteSelf为true时连目录一起删除 */
	public static void deleteDir(boolean deleteSelf) {
		deleteDirectory(new File(SDPATH), deleteSelf);
	}

	/** 删除目录下的所有文件和子目录；deleteSelf为true时连目录本身一起删除 */
	public static void deleteDirectory(File dir, boolean deleteSelf) {
		// A null or missing directory is a no-op.
		if (dir == null || !dir.exists()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Subdirectories are always deleted along with their contents; deleteSelf
					// affects only the top directory. Failed deletes are ignored.
					deleteDirectory(file, true);
				} else {
					file.delete();
				}
			}
		}
		if (deleteSelf) {
			dir.delete();
		}
	}
}
