/*
 * Maps GoodsBrief objects to rows of the SQLite table goods_breif on top of BaseDao.
 * cursorToObject fills a new object from fixed cursor positions, objectToValues builds the column
 * values for writing, and the key hooks read and set db_id. Two helpers delete or fetch by the
 * goods_id column instead of the key. CREATE_TABLE_SQL, the INDEX constants and the COLUMN
 * constants must list the same nineteen columns in one order, and both mapping methods must follow
 * any change to them.
 */
package com.torridor.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torridor.dao.GoodsBriefDao;
import com.torridor.model.GoodsBrief;
import com.elleria.yodao.BaseDao;

public class GoodsBriefDaoImpl extends BaseDao<GoodsBrief, Long> implements GoodsBriefDao {

    public static final String TABLE_NAME = "goods_breif";


    /**
     * Positions follow the column order in CREATE_TABLE_SQL, from 0 for cover_img_url to 18 for
     * type. They hold only while the cursor returns all columns in that order.
     */
    private static final int INDEX_COVER_IMG_URL = 0;
    private static final int INDEX_DB_ID = 1;
    private static final int INDEX_DEFAULT_SKU = 2;
    private static final int INDEX_DETAIL_URL = 3;
    private static final int INDEX_DISCOUNT = 4;
    private static final int INDEX_END_TIME = 5;
    private static final int INDEX_GOODS_ID = 6;
    private static final int INDEX_IS_COLLECTED = 7;
    private static final int INDEX_NAME = 8;
    private static final int INDEX_NEED_REFRESH = 9;
    private static final int INDEX_ORIGINAL_PRICE_CURRENCY = 10;
    private static final int INDEX_RMD_CONTENT = 11;
    private static final int INDEX_SALES_VOLUME = 12;
    private static final int INDEX_SERVER_DETAIL_URL = 13;
    private static final int INDEX_START_TIME = 14;
    private static final int INDEX_STATUS = 15;
    private static final int INDEX_STOCK = 16;
    private static final int INDEX_STORE_NAME = 17;
    private static final int INDEX_TYPE = 18;

    public static final String COLUMN_COVER_IMG_URL = "cover_img_url";
    public static final String COLUMN_DB_ID = "db_id";
    public static final String COLUMN_DEFAULT_SKU = "default_sku";
    public static final String COLUMN_DETAIL_URL = "detail_url";
    public static final String COLUMN_DISCOUNT = "discount";
    public static final String COLUMN_END_TIME = "end_time";
    public static final String COLUMN_GOODS_ID = "goods_id";
    public static final String COLUMN_IS_COLLECTED = "is_collected";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_NEED_REFRESH = "need_refresh";
    public static final String COLUMN_ORIGINAL_PRICE_CURRENCY = "original_price_currency";
    public static final String COLUMN_RMD_CONTENT = "rmd_content";
    public static final String COLUMN_SALES_VOLUME = "sales_volume";
    public static final String COLUMN_SERVER_DETAIL_URL = "server_detail_url";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_STOCK = "stock";
    public static final String COLUMN_STORE_NAME = "store_name";
    public static final String COLUMN_TYPE = "type";


    /**
     * is_collected and need_refresh are INTEGER columns that hold flags. end_time and start_time
     * are INTEGER columns that are read back as long.
     */
    private static final String CREATE_TABLE_SQL = " CREATE TABLE `goods_breif` ("
            + "`cover_img_url`	TEXT			"
            + ","
            + "`db_id`	INTEGER PRIMARY KEY			"
            + ","
            + "`default_sku`	TEXT			"
            + ","
            + "`detail_url`	TEXT			"
            + ","
            + "`discount`	TEXT			"
            + ","
            + "`end_time`	INTEGER			"
            + ","
            + "`goods_id`	TEXT			"
            + ","
            + "`is_collected`	INTEGER			"
            + ","
            + "`name`	TEXT			"
            + ","
            + "`need_refresh`	INTEGER			"
            + ","
            + "`original_price_currency`	TEXT			"
            + ","
            + "`rmd_content`	TEXT			"
            + ","
            + "`sales_volume`	INTEGER			"
            + ","
            + "`server_detail_url`	TEXT			"
            + ","
            + "`start_time`	INTEGER			"
            + ","
            + "`status`	TEXT			"
            + ","
            + "`stock`	INTEGER			"
            + ","
            + "`store_name`	TEXT			"
            + ","
            + "`type`	INTEGER			"
            + ");";


    public GoodsBriefDaoImpl(SQLiteOpenHelper helper) {
        super(helper);
        // Sets db_id as the key and sets the inherited table name at construction, before any
        // query can run.
        setPrimaryKey(COLUMN_DB_ID);
        mTableName = TABLE_NAME;
    }

    public GoodsBriefDaoImpl() {
        this(null);
    }

    /**
     * 封装数据到对象
     *
     * @param c       结果集
     * @param columns 需要的字段
     * @return 返回对象
     */
    public GoodsBrief cursorToObject(Cursor c, String[] columns) {
        GoodsBrief obj = new GoodsBrief();
        obj.setCoverImgUrl(c.getString(INDEX_COVER_IMG_URL));
        obj.setDb_id(c.getLong(INDEX_DB_ID));
        obj.setDefaultSku(c.getString(INDEX_DEFAULT_SKU));
        obj.setDetailUrl(c.getString(INDEX_DETAIL_URL));
        obj.setDiscount(c.getString(INDEX_DISCOUNT));
        // Times are read with getLong, so values beyond the int range survive the round trip.
        obj.setEndTime(c.getLong(INDEX_END_TIME));
        obj.setGoodsId(c.getString(INDEX_GOODS_ID));
        // Flags are stored as integers and pass through the inherited parseBoolean before they are
        // set on the object.
        obj.setIsCollected(parseBoolean(c.getInt(INDEX_IS_COLLECTED)));
        obj.setName(c.getString(INDEX_NAME));
        obj.setNeed_refresh(parseBoolean(c.getInt(INDEX_NEED_REFRESH)));
        obj.setOriginalPriceCurrency(c.getString(INDEX_ORIGINAL_PRICE_CURRENCY));
        obj.setRmdContent(c.getString(INDEX_RMD_CONTENT));
        // sales_volume and stock are INTEGER here and are read with getInt, unlike the TEXT
        // columns of the same names in goodsbase.
        obj.setSalesVolume(c.getInt(INDEX_SALES_VOLUME));
        obj.setServerDetailUrl(c.getString(INDEX_SERVER_DETAIL_URL));
        obj.setStartTime(c.getLong(INDEX_START_TIME));
        obj.setStatus(c.getString(INDEX_STATUS));
        obj.setStock(c.getInt(INDEX_STOCK));
        obj.setStoreName(c.getString(INDEX_STORE_NAME));
        obj.setType(c.getInt(INDEX_TYPE));

        return obj;
    }

    /**
     * 封装对象中数据到数据库字段中
     *
     * @param obj 需要保存或修改的对象
     */
    public ContentValues objectToValues(GoodsBrief obj) {
        ContentValues v = new ContentValues();

        // db_id is omitted, so on insert SQLite assigns the key, and an update keeps the row's
        // existing key.
        v.put(COLUMN_COVER_IMG_URL, obj.getCoverImgUrl());
        v.put(COLUMN_DEFAULT_SKU, obj.getDefaultSku());
        v.put(COLUMN_DETAIL_URL, obj.getDetailUrl());
        v.put(COLUMN_DISCOUNT, obj.getDiscount());
        v.put(COLUMN_END_TIME, obj.getEndTime());
        v.put(COLUMN_GOODS_ID, obj.getGoodsId());
        v.put(COLUMN_IS_COLLECTED, obj.getIsCollected());
        v.put(COLUMN_NAME, obj.getName());
        v.put(COLUMN_NEED_REFRESH, obj.getNeed_refresh());
        v.put(COLUMN_ORIGINAL_PRICE_CURRENCY, obj.getOriginalPriceCurrency());
        v.put(COLUMN_RMD_CONTENT, obj.getRmdContent());
        v.put(COLUMN_SALES_VOLUME, obj.getSalesVolume());
        v.put(COLUMN_SERVER_DETAIL_URL, obj.getServerDetailUrl());
        v.put(COLUMN_START_TIME, obj.getStartTime());
        v.put(COLUMN_STATUS, obj.getStatus());
        v.put(COLUMN_STOCK, obj.getStock());
        v.put(COLUMN_STORE_NAME, obj.getStoreName());
        v.put(COLUMN_TYPE, obj.getType());


        return v;
    }

    @Override
    public Long getPK(GoodsBrief entity) {
        return entity.getDb_id();
    }

    @Override
    public GoodsBrief setPK(GoodsBrief entity, Long pk) {
        // A null key leaves the entity's db_id as it was.
        if (pk != null) {
            entity.setDb_id(pk);
        }
        return entity;
    }

    @Override
    public Class<?> getPKClass() {
        // Reports primitive long although the key type parameter is Long.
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
        // Drops goods_breif on any version change, so every stored brief is lost.
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    }

    @Override
    public int deleteByGoodsId(String goodsId) {
        // Deletes every row whose goods_id equals the argument and returns the result of the
        // inherited delete. String.valueOf leaves a non-null string unchanged, but a null goodsId
        // becomes the text "null". That text then matches rows holding "null", not rows where
        // goods_id is SQL NULL.
        return deleteByFields(COLUMN_GOODS_ID + " = ? ", new String[]{String.valueOf(goodsId)});
    }

    @Override
    public GoodsBrief findOneByGoodsId(String goodsId) {
        // Fetches one brief by goods_id, with no grouping or ordering. goods_id has no UNIQUE
        // constraint, so duplicates can exist, and no ordering is given to choose among them. The
        // same null-to-"null" conversion applies here.
        return findOneByFields(COLUMN_GOODS_ID + " = ? ", new String[]{String.valueOf(goodsId)}, null, null, null);
    }
}
