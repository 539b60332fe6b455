/*
 * Lazily creates one SQLiteUtil and one DbHelper on the application context, and caches one
 * database handle in the static db. Whichever getter runs first decides whether that handle came
 * from getWritableDatabase or getReadableDatabase. getInstance must run before either getter so
 * dbHelper exists.
 */
package com.torridor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torridor.common.HtAppcation;

public class SQLiteUtil
{
	private static SQLiteUtil dbUtil = null;
	private static DbHelper dbHelper = null;
	private static SQLiteDatabase db = null;

	private SQLiteUtil(Context context)
	{
	}

	public static SQLiteUtil getInstance()
	{
		if (dbUtil == null)
		{
			dbUtil = new SQLiteUtil(HtAppcation.getInstance());
		}
		if (dbHelper == null)
		{
			dbHelper = new DbHelper(HtAppcation.getInstance());
		}
		return dbUtil;
	}

	public SQLiteDatabase getSqLiteDatabase()
	{
		if (db == null)
		{
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}
	
	public SQLiteDatabase getSqLiteReadableDatabase()
	{
		if (db == null)
		{
			db = dbHelper.getReadableDatabase();
		}
		return db;
	}
}
