/*
 * Each search is one row of content and time. Inserts never de-duplicate; duplicates collapse only
 * when the list is read.
 */
package com.torridor.db;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torridor.utils.DateUtils;

import java.util.ArrayList;

/**
 * Search history in DbHelper's database. The static methods use SQLiteUtil's shared handle; an
 * instance is a helper of its own that its owner closes.
 */
public class HistoryDB extends DbHelper
{
	public HistoryDB(Context context)
	{
		super(context);
	}

	public static void add(String content)
	{
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();

		ContentValues cv = new ContentValues();
		cv.put(DbHelper.SEARCH_CONTENT, content);
		// The time comes from DateUtils.getSimpleDate and is stored as text, which getList sorts
		// on.
		cv.put(DbHelper.SEARCH_TIME, DateUtils.getSimpleDate());

		db.insert(DbHelper.SEARCH_HISTORY_DETAIL_TABLE, null, cv);
	}

	/**
	 * The caller must supply keys matching DbHelper's SEARCH_CONTENT and SEARCH_TIME columns.
	 */
	public static void add(ContentValues cv)
	{
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		db.insert(DbHelper.SEARCH_HISTORY_DETAIL_TABLE, null, cv);
	}

	public static ArrayList<String> getList()
	{
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		// distinct = true collapses repeated searches into one entry. Sorting is on the
		// search_time text descending, so it follows recency only as far as that text sorts in
		// time order.
		Cursor cursor = db.query(true, DbHelper.SEARCH_HISTORY_DETAIL_TABLE, new String[] { DbHelper.SEARCH_CONTENT }, null, null, null, null,
		        DbHelper.SEARCH_TIME + " desc", null);
		ArrayList<String> list = new ArrayList<String>();
		while (cursor.moveToNext())
		{
			list.add(cursor.getString(cursor.getColumnIndex(DbHelper.SEARCH_CONTENT)));
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return list;
	}

	public static void clear()
	{
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		// Removes every history row; there is no per-entry delete.
		db.delete(DbHelper.SEARCH_HISTORY_DETAIL_TABLE, null, null);
	}
}
