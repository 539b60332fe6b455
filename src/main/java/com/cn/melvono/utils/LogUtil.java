/*
 * Gates android.util.Log debug and info output behind static switches, and separately appends
 * timestamped lines to a per-day file. Console output happens only after openLog is called, since
 * log starts false. The debug and info channels can each be turned off with closeDebug or
 * closeInfo, and nothing here turns them back on. File logging ignores these switches and works
 * only once setLogDir has supplied a directory.
 */
package com.cn.melvono.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
    private static boolean log = false;
    
	private static final String TAG = "debug";
	private static boolean logInfo = true;
	private static boolean logDebug = true;
	private static File logDir;
	
	public static void openLog() {
		log = true; 
	}

	public static void closeDebug() {
		logDebug = false;
	}

	public static void closeInfo() {
		logInfo = false;
	}

	/**
	 * String overloads also skip null messages; the number and boolean overloads convert with
	 * String.valueOf and check only the switches.
	 */
	public static void d(String tag, String string) {
		if (string != null && log && logDebug) {
			Log.d(tag, string);
		}
	}

	public static void d(String string) {
		if (string != null && log && logDebug)
			Log.d(TAG, string);
	}

	public static void d(String tag, int i) {
		if (log && logDebug)
			Log.d(tag, String.valueOf(i));
	}

	public static void d(int i) {
		if (log && logDebug)
			Log.d(TAG, String.valueOf(i));
	}

	public static void d(String tag, long i) {
		if (log && logDebug)
			Log.d(tag, String.valueOf(i));
	}

	public static void d(long i) {
		if (log && logDebug)
			Log.d(TAG, String.valueOf(i));
	}

	public static void d(String tag, boolean b) {
		if (log && logDebug)
			Log.d(tag, String.valueOf(b));
	}

	public static void d(boolean b) {
		if (log && logDebug)
			Log.d(TAG, String.valueOf(b));
	}

	public static void i(String tag, String string) {
		if (string != null && log && logInfo)
			Log.i(tag, string);
	}

	public static void i(String string) {
		if (string != null && log && logInfo)
			Log.i(TAG, string);
	}

	public static void i(String tag, int i) {
		if (log && logInfo)
			Log.i(tag, String.valueOf(i));
	}

	public static void i(int i) {
		if (log && logInfo)
			Log.i(TAG, String.valueOf(i));
	}

	public static void i(String tag, long i) {
		if (log && logInfo)
			Log.i(tag, String.valueOf(i));
	}

	public static void i(long i) {
		if (log && logInfo)
			Log.i(TAG, String.valueOf(i));
	}

	public static void i(String tag, boolean b) {
		if (log && logInfo)
			Log.i(tag, String.valueOf(b));
	}

	public static void i(boolean b) {
		if (log && logInfo)
			Log.i(TAG, String.valueOf(b));
	}

	public static void setLogDir(File logDir) {
		LogUtil.logDir = logDir;
	}

	/**
	 * Appends to a file in logDir named after today's date plus .log, adding one CRLF-terminated
	 * line that starts with a second-resolution timestamp; I/O errors are printed and never thrown
	 * to the caller, and a null logDir makes the call do nothing.
	 */
	public static void writeLog(String msg) {
		if (logDir != null) {
			try {
				SimpleDateFormat fileDate = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat logFormatDate = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				File logFile = new File(logDir, fileDate.format(date) + ".log");
				// 每次写入时，都换行写
				FileWriter fw = null;
				try {
					fw = new FileWriter(logFile, true);
					fw.write(logFormatDate.format(date) + " " + msg + "\r\n");
				} catch (IOException e) {
					e.printStackTrace();
				}finally {
					// Closing in finally releases the file even when the write fails.
					if (fw != null) {
						try {
							fw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Prefixes the class's simple name; msg is not null-checked, so a null message is logged as
	 * the text null.
	 */
	public static void d(Class<?> clazz, String msg) {
		if (log && logDebug)
			Log.d(TAG, clazz.getSimpleName() + "——>" + msg);
	}

}
