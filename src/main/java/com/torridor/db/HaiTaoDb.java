/*
 * Opens the app's main SQLite database file and builds its tables through DAO objects made by
 * DaoFactory. onCreate asks six DAOs to create their tables, and onUpgrade lets each of the same
 * DAOs run its own upgrade step before onCreate runs again. getInstance keeps one shared helper,
 * init forces the file open, and deleteDataBase closes that shared helper and removes the file.
 */
package com.torridor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torridor.dao.GoodsBaseDao;
import com.torridor.dao.GoodsBriefDao;
import com.torridor.dao.MadeRegionDao;
import com.torridor.dao.NoticMsgBeanDao;
import com.torridor.dao.ShippingAddressWIdentCardDao;
import com.torridor.dao.TopicDao;
import com.elleria.yodao.DaoFactory;

/**
 * @see 数据管理类
 */
public class HaiTaoDb extends SQLiteOpenHelper {

	private static final String DB_NAME = "baijie.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, with the stored and new versions,
	 * the next time an older file is opened.
	 */
	private static final int DB_VERSION = 9;
	private static HaiTaoDb sInstance;

	public HaiTaoDb(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DaoFactory.create(MadeRegionDao.class).onCreateTable(db);
		DaoFactory.create(TopicDao.class).onCreateTable(db);
		DaoFactory.create(GoodsBriefDao.class).onCreateTable(db);
		DaoFactory.create(GoodsBaseDao.class).onCreateTable(db);
		DaoFactory.create(ShippingAddressWIdentCardDao.class).onCreateTable(db);
		DaoFactory.create(NoticMsgBeanDao.class).onCreateTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DaoFactory.create(MadeRegionDao.class).onUpgradeTable(db, oldVersion,newVersion);
		DaoFactory.create(ShippingAddressWIdentCardDao.class).onUpgradeTable(db, oldVersion, newVersion);
		DaoFactory.create(GoodsBriefDao.class).onUpgradeTable(db, oldVersion,newVersion);
		DaoFactory.create(GoodsBaseDao.class).onUpgradeTable(db, oldVersion,newVersion);
		DaoFactory.create(TopicDao.class).onUpgradeTable(db, oldVersion,newVersion);
		DaoFactory.create(NoticMsgBeanDao.class).onUpgradeTable(db, oldVersion, newVersion);
		// Rebuilds the tables with the same six DAOs a fresh install uses, after each DAO has
		// handled its upgrade.
		onCreate(db);
	}

	public synchronized static HaiTaoDb getInstance(Context ctx) {
		if (null == sInstance) {
			sInstance = new HaiTaoDb(ctx);
		}
		return sInstance;
	}

	public void init() {
		// Opening a writable database is what runs onCreate or onUpgrade, so calling this early
		// builds the tables before first use.
		this.getWritableDatabase();
	}

	public static boolean deleteDataBase(Context context) {
		// getInstance must have run before this, since sInstance is closed without a null check.
		sInstance.close();
		boolean isSuccess = context.deleteDatabase(DB_NAME);
		if(isSuccess){
			HaiTaoDb.getInstance(context);
		}
		return isSuccess;
	} 
}
