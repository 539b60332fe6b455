/*
 * Resolves the app's internal cache and file directories, plus the external ones when external
 * storage is mounted, creates named subfolders under them, and sizes a disk cache from a path's
 * total space. The directories live in static fields filled by init, so init must run before the
 * folder methods, and every instance sees the same values.
 */
package com.cn.melvono.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class CacheManager {

	private static String mCacheName = "appCache";
	/**
	 * 目录名
	 */
	private static String mFileName = "appFile";

	private static File cacheDirInternal;
	/**
	 * app内部存储目录（file目录）
	 */
	private static File fileDirInternal;
	/**
	 * app外部存储目录（file目录）
	 */
	private static File fileDirExternal;
	/**
	 * app外部缓存文件夹cache
	 */
	private static File cacheDirExternal;
	/**
	 * SD卡根目录文件
	 */
	private static File SdDir;
	
	/**
	 * 50 * 2 * 1024 * 1024 = 104,857,600 bytes, a 100 MiB ceiling; the floor below is 5 MiB.
	 */
	private static long MAX_DISK_CACHE_SIZE = 50 * 2 * 1024 * 1024;
	private static long MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
	
	public void init(Context context) {
		cacheDirInternal = context.getCacheDir();
		fileDirInternal = context.getFilesDir();

		if (isSDCardAvaliable()) {

			String rootName = context.getApplicationInfo().loadLabel(
					context.getPackageManager()).toString();
			SdDir = new File(getSDRootPath(), rootName);
			cacheDirExternal = context.getExternalCacheDir();
			fileDirExternal = context.getExternalFilesDir(null);
		}
	}
	
	/**
	 * 创建内部cache文件夹
	 * 
	 * @param cataname
	 *            文件夹名
	 * @return 创建的文件夹
	 */
	public File createdInCacheCata(String cataname) {
		if (cacheDirInternal == null) {
			throw new NullPointerException();
		}
		File file = new File(cacheDirInternal, cataname);
		if (!file.exists()) {
			file.mkdirs();
		}

		return file;
	}

	/**
	 * 创建外部cache文件夹
	 * 
	 * @param cataname
	 *            文件夹名
	 * @return 创建的文件夹
	 */
	public File createdExCacheCata(String cataname) {
		// Throws when init left the external cache unset, for example because storage was not
		// mounted then; the mount check below only chooses between external and internal.
		if (cacheDirExternal == null) {
			throw new NullPointerException();
		}

		if (isSDCardAvaliable()) {

			// SD卡可用时，将文件存入SD卡

			File file = new File(cacheDirExternal, cataname);
			if (!file.exists()) {
				file.mkdirs();
			}

			return file;
		} else {
			return createdInCacheCata(cataname);
		}
	}
	
	/**
	 * 计算缓存的大小
	 * @param dir
	 *            缓存所在目录
	 * @return 缓存大小（字节）
	 */
	public static long calculateDiskCacheSize(File dir) {
		long size = MIN_DISK_CACHE_SIZE;

		try {
			StatFs statFs = new StatFs(dir.getAbsolutePath());
			// Block count times block size is the volume's total size, not its free space.
			// Example: 32 GiB gives about 655 MiB, capped to 100 MiB; 200 MiB gives 4 MiB, raised
			// to 5 MiB; an invalid path keeps 5 MiB.
			long  available = ((long)statFs.getBlockCount()) * statFs.getBlockSize();
			// Target 2% of the total space.
			size = available / 50;
			size = Math.min(size, MAX_DISK_CACHE_SIZE);
		} catch (IllegalArgumentException ignored) {
		}
		// Bound inside min/max size for disk cache.
		return Math.max(size, MIN_DISK_CACHE_SIZE);
	}
	/**
	 * 获取SD卡的根目录
	 * 
	 * @return SD卡根目录路径
	 */
	private static String getSDRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	private static boolean isSDCardAvaliable() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}
}
