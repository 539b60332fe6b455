/*
 * Returns FileUtil.SDPATH after making sure that folder exists.
 */
package com.torridor.utils;

import java.io.File;

/**
 * 本地图片目录
 */
public class ImageLoader {

	/** 存放本地图片的目录（以/结尾），不存在时创建 */
	public static String getDirectPath() {
		File dir = new File(FileUtil.SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return FileUtil.SDPATH;
	}
}
