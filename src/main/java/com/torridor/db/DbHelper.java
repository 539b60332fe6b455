/*
 * Defines the SQLite schema for search history and categories, plus the column names ClassifyDB
 * and HistoryDB use. onCreate builds both tables and seeds categories from the bundled
 * classify.json asset. Because SQLiteOpenHelper calls onUpgrade only when the stored version is
 * lower than DATABASE_VERSION, raising that number drops both tables. It then rebuilds them,
 * wiping stored searches and reseeding categories.
 */
package com.torridor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.torridor.model.ClassifyObject;
import com.torridor.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数据库帮助类
 */
public class DbHelper extends SQLiteOpenHelper
{
	public final static String DATABASE_NAME = "55shantao.db";
	public static int DATABASE_VERSION = 2;

	public final static String SEARCH_HISTORY_DETAIL_TABLE = "search_history_table";
	public final static String CLASSIFY_TABLE = "classify_table";

	public final static String _ID = "_id";

	public final static String SEARCH_CONTENT = "search_Content";
	public final static String SEARCH_TIME = "search_time";

	public final static String CLASSIFY_ID = "classify_id";
	public final static String CLASSIFY_PARENT_ID = "classify_parent_id";
	public final static String CLASSIFY_IMAGE = "img";
	public final static String CLASSIFY_DES = "des";
	public final static String UPDATE_TIME = "update_time";
	public final static String CLASSIFY_NAME = "classify_name";

	/**
	 * _id is an integer primary key, so SQLite fills it with increasing row ids. ClassifyDB relies
	 * on this for its "_id desc" ordering.
	 */
	private String CREATE_SEARCH_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS " + SEARCH_HISTORY_DETAIL_TABLE + "("
			+ _ID + " integer primary key," + SEARCH_CONTENT + " TEXT NULL, " + SEARCH_TIME + " TEXT NULL)";

	/**
	 * Every column is TEXT, including update_time, which holds a yyyyMMdd string.
	 */
	private String CREATE_CLASSIFY_TABLE = "CREATE TABLE IF NOT EXISTS " + CLASSIFY_TABLE + "(" + _ID + " integer primary key," + CLASSIFY_ID
	        + " TEXT NULL, " + CLASSIFY_PARENT_ID + " TEXT NULL, " + CLASSIFY_IMAGE + " TEXT NULL, " + CLASSIFY_DES + " TEXT NULL, " + UPDATE_TIME
	        + " TEXT NULL, " + CLASSIFY_NAME + " TEXT NULL)";

	/**
	 * Used only by seedClassify, to read the asset file.
	 */
	private final Context mContext;

	public DbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	private void createTable(SQLiteDatabase db)
	{
		db.execSQL(CREATE_SEARCH_HISTORY_TABLE);
		db.execSQL(CREATE_CLASSIFY_TABLE);
	}

	/**
	 * Fills the new category table from assets/classify.json (a list of ClassifyObject), stamped
	 * with today's date as ClassifyDB.saveClassify does.
	 */
	private void seedClassify(SQLiteDatabase db)
	{
		String json = FileUtils.getFromAssets("classify.json", mContext);
		// With an empty asset the table stays empty, so isUpdateClassify reports that a refresh is
		// due.
		if (json.length() == 0)
		{
			return;
		}
		String str_currentDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		for (ClassifyObject item : JSON.parseArray(json, ClassifyObject.class))
		{
			ContentValues cv = new ContentValues();
			cv.put(CLASSIFY_ID, item.category_id);
			cv.put(CLASSIFY_NAME, item.category_name);
			cv.put(CLASSIFY_PARENT_ID, item.category_parid);
			cv.put(CLASSIFY_IMAGE, item.img);
			cv.put(CLASSIFY_DES, item.desc);
			cv.put(UPDATE_TIME, str_currentDate);
			db.insert(CLASSIFY_TABLE, null, cv);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createTable(db);
		// The tables must exist before seeding inserts into classify_table.
		seedClassify(db);
	}

	/**
	 * The drop branch always runs when SQLiteOpenHelper calls this. CREATE TABLE IF NOT EXISTS
	 * keeps the following onCreate safe either way.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// 只升不降
		if (newVersion > oldVersion)
		{
			// 为了清空数据.在升级版本的时候
			db.execSQL("drop table if exists " + SEARCH_HISTORY_DETAIL_TABLE);
			db.execSQL("drop table if exists " + CLASSIFY_TABLE);
		}
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
	}
}
