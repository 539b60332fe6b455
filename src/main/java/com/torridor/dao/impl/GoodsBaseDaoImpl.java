/*
 * Maps GoodsBase objects to rows of the SQLite table goodsbase on top of BaseDao. cursorToObject
 * reads one row into a new object by fixed cursor positions, objectToValues builds the column
 * values for writing, and the key hooks read and set db_id. CREATE_TABLE_SQL, the INDEX constants
 * and the COLUMN constants must all list the same eight columns in the same order, so adding a
 * field means changing all three plus both mapping methods.
 */
package com.torridor.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torridor.dao.GoodsBaseDao;
import com.torridor.model.GoodsBase;
import com.elleria.yodao.BaseDao;

import java.util.List;

public class GoodsBaseDaoImpl extends BaseDao<GoodsBase, Long> implements GoodsBaseDao {

	public static final String TABLE_NAME = "goodsbase";


	/**
	 * Positions follow the column order in CREATE_TABLE_SQL, for example db_id is the second
	 * column and so position 1. They hold only while the cursor returns every column in table
	 * order.
	 */
	private static final int INDEX_COVER_IMAGE_URL = 0;
	private static final int INDEX_DB_ID = 1;
	private static final int INDEX_DISCOUNT = 2;
	private static final int INDEX_GOODS_ID = 3;
	private static final int INDEX_NAME = 4;
	private static final int INDEX_SALES_VOLUME = 5;
	private static final int INDEX_STOCK = 6;
	private static final int INDEX_TYPE = 7;

	public static final String COLUMN_COVER_IMAGE_URL = "cover_image_url";
	public static final String COLUMN_DB_ID = "db_id";
	public static final String COLUMN_DISCOUNT = "discount";
	public static final String COLUMN_GOODS_ID = "goods_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_SALES_VOLUME = "sales_volume";
	public static final String COLUMN_STOCK = "stock";
	public static final String COLUMN_TYPE = "type";


	private static final String CREATE_TABLE_SQL = " CREATE TABLE `goodsbase` ("
			+ "`cover_image_url`	TEXT			"
			+ ","
			+ "`db_id`	INTEGER PRIMARY KEY			"
			+ ","
			+ "`discount`	TEXT			"
			+ ","
			+ "`goods_id`	TEXT			"
			+ ","
			+ "`name`	TEXT			"
			+ ","
			+ "`sales_volume`	TEXT			"
			+ ","
			+ "`stock`	TEXT			"
			+ ","
			+ "`type`	INTEGER			"
			+ ");";





	public GoodsBaseDaoImpl(SQLiteOpenHelper helper) {
    	super(helper);
        // Sets db_id as the key column and sets the inherited table name at construction, before
        // any query can run.
        setPrimaryKey(COLUMN_DB_ID);
        mTableName = TABLE_NAME;
	}

	public GoodsBaseDaoImpl() {
        this(null);
    }

    /**
     * 封装数据到对象
     *
     * @param c 结果集
     * @param columns 需要的字段
     * @return 返回对象
     */
    public GoodsBase cursorToObject(Cursor c, String[] columns) {
    	GoodsBase obj = new GoodsBase();
        obj.setCoverImgUrl(c.getString(INDEX_COVER_IMAGE_URL));
        obj.setDb_id(c.getLong(INDEX_DB_ID));
        obj.setDiscount(c.getString(INDEX_DISCOUNT));
        obj.setGoodsId(c.getString(INDEX_GOODS_ID));
        obj.setName(c.getString(INDEX_NAME));
        obj.setSalesVolume(c.getString(INDEX_SALES_VOLUME));
        obj.setStock(c.getString(INDEX_STOCK));
        obj.setType(c.getInt(INDEX_TYPE));

        return obj;
	}

    /**
     * 封装对象中数据到数据库字段中
     *
     * @param obj 需要保存或修改的对象
     */
    public ContentValues objectToValues(GoodsBase obj) {
        ContentValues v = new ContentValues();

        // db_id is left out, so on insert SQLite assigns the INTEGER PRIMARY KEY itself, and an
        // update does not change the row's key.
        v.put(COLUMN_COVER_IMAGE_URL,obj.getCoverImgUrl());
        v.put(COLUMN_DISCOUNT,obj.getDiscount());
        v.put(COLUMN_GOODS_ID,obj.getGoodsId());
        v.put(COLUMN_NAME,obj.getName());
        v.put(COLUMN_SALES_VOLUME,obj.getSalesVolume());
        v.put(COLUMN_STOCK,obj.getStock());
        v.put(COLUMN_TYPE,obj.getType());



        return v;
	}

	@Override
	public Long getPK(GoodsBase entity) {
		return entity.getDb_id();
	}
	@Override
	public GoodsBase setPK(GoodsBase entity, Long pk) {
        // A null key leaves the entity's current db_id unchanged.
        if (pk != null) {
            entity.setDb_id(pk);
        }
        return entity;
	}
	@Override
	public Class<?> getPKClass() {
		// Reports the primitive long class even though the key type parameter is Long.
		return long.class;
	}
    @Override
    public String getTableName() {
		return TABLE_NAME;
	}
	@Override
	public String getCreateTableSql() {
		return CREATE_TABLE_SQL;
	}

    @Override
    public void onCreateTable(SQLiteDatabase db) {
        db.execSQL(getCreateTableSql());
    }

    @Override
    public void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table whatever the two versions are, which discards every stored row.
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    }

    @Override
    public List<GoodsBase> findListByType(int type) {
        // Binds the integer as text. For example, type 3 gives the selection type = ? with the
        // argument "3". SQLite's column affinity converts that text back to a number before
        // comparing it with the INTEGER column.
        return findListByFields(COLUMN_TYPE + " = ? ", new String[]{String.valueOf(type)}, null, null, null);
    }
}
