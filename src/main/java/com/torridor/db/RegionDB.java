/*
 * Opens a separate region.db file whose only table is built and upgraded by MadeRegionDao.
 * getInstance hands out one shared helper, and init opens the file so the table exists before use.
 */
package com.torridor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torridor.dao.MadeRegionDao;
import com.elleria.yodao.DaoFactory;

/**
 * @see 数据管理类
 */
public class RegionDB extends SQLiteOpenHelper 
{
	public static final String DB_NAME = "region.db";
	private static final int DB_VERSION = 1;
	private static RegionDB sInstance;

	public RegionDB(Context context) {
		// The helper gets the full path from getPath rather than the bare name, which resolves to
		// the same file that deleteDataBase removes by name.
		super(context, getPath(context), null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		DaoFactory.create(MadeRegionDao.class).onCreateTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DaoFactory.create(MadeRegionDao.class).onUpgradeTable(db, oldVersion,newVersion);
		// Runs table creation again after the DAO's own upgrade step.
		onCreate(db);
	}

	public synchronized static RegionDB getInstance(Context ctx) {
		if (null == sInstance) {
			sInstance = new RegionDB(ctx);
		}
		return sInstance;
	}

	public void init() {
		this.getWritableDatabase();
	}

	public static boolean deleteDataBase(Context context) {
		// getInstance must have run before this, since sInstance is closed without a null check.
		sInstance.close();
		boolean isSuccess = context.deleteDatabase(DB_NAME);
		if(isSuccess){
			RegionDB.getInstance(context);
		}
		return isSuccess;
	}


    /**
     * The app's database file region.db, the same file deleteDataBase removes.
     */
    public static String getPath(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        return path;
    }

}
