/*
 * Caches the category list in classify_table through SQLiteUtil's shared handle. isUpdateClassify
 * decides whether a refresh is due, emptying the table when the newest row is stale. saveClassify
 * appends a list stamped with today's date, and getClassifyList reads every row back. saveClassify
 * never deletes, so saving after isUpdateClassify returned false adds a second copy of the
 * categories.
 */
package com.torridor.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torridor.model.ClassifyObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ClassifyDB
{
	public static boolean isUpdateClassify()
	{
		boolean flag = false;
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();

		// Only the first row of this newest-first query is read, so staleness is judged by the
		// most recently inserted row's update_time.
		Cursor cur = db.query(DbHelper.CLASSIFY_TABLE, null, null, null, null, null, "_id desc", "5");
		cur.moveToFirst();

		if (cur.getCount() != 0)
		{
			// Both dates are yyyyMMdd strings turned into ints. A non-numeric or null update_time
			// makes parseInt throw.
			String str_currentDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
			int currentDate = Integer.parseInt(str_currentDate);
			String str_updateTime = cur.getString(cur.getColumnIndex("update_time"));
			int updateTime = Integer.parseInt(str_updateTime);
			// The values are compared as plain integers. Inside one month the difference equals
			// the day gap. Moving into a new month adds at least 70 (day 31 to day 1 gives 100 -
			// 30), so any month change counts as stale.
			if ((currentDate - updateTime) >= 30)
			{
				// Stale rows are removed here so the caller's following saveClassify starts from
				// an empty table. An empty table also returns true, but nothing is deleted.
				db.delete(DbHelper.CLASSIFY_TABLE, null, null);
				flag = true;
			}
		}else
		{
			flag = true;
		}

		cur.close();
		return flag;
	}
	
	public static void saveClassify(ArrayList<ClassifyObject> list)
	{
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		// All inserts share one transaction. setTransactionSuccessful must come before
		// endTransaction, or the rows are rolled back.
		db.beginTransaction();

		String str_currentDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());

		for (ClassifyObject item : list)
		{
			ContentValues cv = new ContentValues();
			cv.put(DbHelper.CLASSIFY_ID, item.category_id);
			cv.put(DbHelper.CLASSIFY_NAME, item.category_name);
			cv.put(DbHelper.CLASSIFY_PARENT_ID, item.category_parid);
			cv.put(DbHelper.CLASSIFY_IMAGE, item.img);
			cv.put(DbHelper.CLASSIFY_DES, item.desc);
			// Every row gets today's date, which isUpdateClassify later compares against.
			cv.put(DbHelper.UPDATE_TIME, String.valueOf(str_currentDate));
			db.insert(DbHelper.CLASSIFY_TABLE, null, cv);
		}

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public static ArrayList<ClassifyObject> getClassifyList()
	{
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		Cursor cursor = db.query(DbHelper.CLASSIFY_TABLE, null, null, null, null, null, null);
		ArrayList<ClassifyObject> list = new ArrayList<ClassifyObject>();
		ClassifyObject item;
		// Reads all rows without ordering; an empty table yields an empty list. update_time is not
		// copied into ClassifyObject.
		while (cursor.moveToNext())
		{
			item = new ClassifyObject();
			item.category_id = cursor.getString(cursor.getColumnIndex(DbHelper.CLASSIFY_ID));
			item.category_name = cursor.getString(cursor.getColumnIndex(DbHelper.CLASSIFY_NAME));
			item.category_parid = cursor.getString(cursor.getColumnIndex(DbHelper.CLASSIFY_PARENT_ID));
			item.img = cursor.getString(cursor.getColumnIndex(DbHelper.CLASSIFY_IMAGE));
			item.desc = cursor.getString(cursor.getColumnIndex(DbHelper.CLASSIFY_DES));
			list.add(item);
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return list;
	}
	
}
