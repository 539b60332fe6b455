/*
 * Computes the total size of a file or directory tree and formats it in B, KB, MB or GB with one
 * decimal.
 */
package com.torridor.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {

	/** 文件或目录（含子目录）的大小，如"0B"、"12.5KB"、"1.2MB" */
	public static String getAutoFileOrFilesSize(String path) {
		return formatSize(getSize(new File(path)));
	}

	/**
	 * A missing path counts as 0, and a directory whose listFiles returns null adds nothing.
	 * Subdirectories are summed recursively.
	 */
	private static long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getSize(child);
			}
		}
		return size;
	}

	private static String formatSize(long size) {
		// For example 1536 bytes falls in the KB branch: 1536/1024.0 = 1.5, shown as "1.5KB".
		DecimalFormat df = new DecimalFormat("#.0");
		if (size == 0) {
			return "0B";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
