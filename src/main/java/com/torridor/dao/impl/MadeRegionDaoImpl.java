/*
 * Maps MadeRegion objects to rows of the SQLite table made_region on top of BaseDao, keyed by the
 * id column. cursorToObject reads rows by fixed positions, and objectToValues writes every column
 * except id. The two listing methods return all rows ordered by the sort column, one ascending and
 * one descending.
 */
package com.torridor.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torridor.dao.MadeRegionDao;
import com.torridor.model.MadeRegion;
import com.elleria.yodao.BaseDao;

import java.util.List;

public class MadeRegionDaoImpl extends BaseDao<MadeRegion,Long> implements MadeRegionDao {
    public static final String TABLE_NAME = "made_region";


    /**
     * Positions follow the column order in CREATE_TABLE_SQL, with id first at 0. They hold only
     * for cursors that return all five columns in that order.
     */
    private static final int INDEX_ID = 0;
    private static final int INDEX_REGION_ID = 1;
    private static final int INDEX_REGION_IMG_URL = 2;
    private static final int INDEX_REGION_NAME = 3;
    private static final int INDEX_SORT = 4;

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_REGION_ID = "region_id";
    public static final String COLUMN_REGION_IMG_URL = "region_img_url";
    public static final String COLUMN_REGION_NAME = "region_name";
    public static final String COLUMN_SORT = "sort";


    private static final String CREATE_TABLE_SQL = " CREATE TABLE `made_region` ("
            + "`id`	INTEGER PRIMARY KEY			"
            + ","
            + "`region_id`	TEXT			"
            + ","
            + "`region_img_url`	TEXT			"
            + ","
            + "`region_name`	TEXT			"
            + ","
            + "`sort`	INTEGER			"
            + ");";



    public MadeRegionDaoImpl(SQLiteOpenHelper helper) {
        super(helper);
        // The key column here is id, not db_id as in the goods tables.
        setPrimaryKey(COLUMN_ID);
        mTableName = TABLE_NAME;
    }

    public MadeRegionDaoImpl() {
        this(null);
    }

    /**
     * 封装数据到对象
     *
     * @param c       结果集
     * @param columns 需要的字段
     * @return 返回对象
     */
    public MadeRegion cursorToObject(Cursor c, String[] columns) {
        MadeRegion obj = new MadeRegion();
        obj.setId(c.getLong(INDEX_ID));
        obj.setRegionId(c.getString(INDEX_REGION_ID));
        obj.setRegionImgUrl(c.getString(INDEX_REGION_IMG_URL));
        obj.setRegionName(c.getString(INDEX_REGION_NAME));
        obj.setSort(c.getInt(INDEX_SORT));

        return obj;
    }

    /**
     * 封装对象中数据到数据库字段中
     *
     * @param obj 需要保存或修改的对象
     */
    public ContentValues objectToValues(MadeRegion obj) {
        ContentValues v = new ContentValues();

        // id is left out, so on insert SQLite assigns it, and an update keeps it.
        v.put(COLUMN_REGION_ID, obj.getRegionId());
        v.put(COLUMN_REGION_IMG_URL, obj.getRegionImgUrl());
        v.put(COLUMN_REGION_NAME, obj.getRegionName());
        v.put(COLUMN_SORT, obj.getSort());

        return v;
    }

    @Override
    public Long getPK(MadeRegion entity) {
        return entity.getId();
    }

    @Override
    public MadeRegion setPK(MadeRegion entity, Long pk) {
        // A null key leaves the current id untouched.
        if (pk != null) {
            entity.setId(pk);
        }
        return entity;
    }

    @Override
    public Class<?> getPKClass() {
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
        // Drops made_region on any version change, which discards all stored regions.
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    }

    @Override
    public List<MadeRegion> findListOrderBySortAsc() {
        // With no selection or arguments, every row is returned. The sort column goes in the last
        // argument, which serves as the ordering, with no direction given; SQL treats that as
        // ascending, and SQLite puts rows with a NULL sort first.
        return findListByFields(null,null,null,null,COLUMN_SORT);
    }

    @Override
    public List<MadeRegion> findListOrderBySortDesc() {

        // Runs the same query with DESC appended, so sort values 1, 3, 2 come back as 3, 2, 1.
        return findListByFields(null,null,null,null,COLUMN_SORT + " DESC ");
    }
}
