/*
 * Persists Topic objects in the topic SQLite table through the BaseDao superclass. cursorToObject
 * rebuilds a Topic by fixed column positions, and objectToValues produces the values for inserts
 * and updates. deleteByParamsType and findListByParamsType filter on the params_type column
 * through the inherited deleteByFields and findListByFields. The table is created from
 * CREATE_TABLE_SQL and dropped on any upgrade, so the DDL, COLUMN_ names and INDEX_ positions must
 * change together.
 */
package com.torridor.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torridor.dao.TopicDao;
import com.torridor.model.Topic;
import com.elleria.yodao.BaseDao;

import java.util.List;

public class TopicDaoImpl extends BaseDao<Topic, Long> implements TopicDao {

    /**
     * Columns are alphabetical, with db_id third (index 2). The three flags are INTEGER, while the
     * counts and timestamp are TEXT, so any SQL ordering on them is textual: "9" sorts after "10".
     */
    private static final String CREATE_TABLE_SQL = " CREATE TABLE `topic` (`collect_count`\tTEXT\t\t\t,`content`\tTEXT\t\t\t,`db_id`\tINTEGER PRIMARY KEY\t\t\t,`is_collected`\tINTEGER\t\t\t,`is_following`\tINTEGER\t\t\t,`is_liked`\tINTEGER\t\t\t,`like_count`\tTEXT\t\t\t,`params_type`\tTEXT\t\t\t,`reply_count`\tTEXT\t\t\t,`tid`\tTEXT\t\t\t,`timestamp`\tTEXT\t\t\t,`title`\tTEXT\t\t\t);";
    public static final String TABLE_NAME = "topic";
    public static final String COLUMN_COLLECT_COUNT = "collect_count";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_DB_ID = "db_id";
    public static final String COLUMN_IS_COLLECTED = "is_collected";
    public static final String COLUMN_IS_FOLLOWING = "is_following";
    public static final String COLUMN_IS_LIKED = "is_liked";
    public static final String COLUMN_LIKE_COUNT = "like_count";
    public static final String COLUMN_PARAMS_TYPE = "params_type";
    public static final String COLUMN_REPLY_COUNT = "reply_count";
    public static final String COLUMN_TID = "tid";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_TITLE = "title";
    /**
     * Positions in the DDL order above, valid only for cursors that return every column in that
     * order.
     */
    private static final int INDEX_COLLECT_COUNT = 0;
    private static final int INDEX_CONTENT = 1;
    private static final int INDEX_DB_ID = 2;
    private static final int INDEX_IS_COLLECTED = 3;
    private static final int INDEX_IS_FOLLOWING = 4;
    private static final int INDEX_IS_LIKED = 5;
    private static final int INDEX_LIKE_COUNT = 6;
    private static final int INDEX_PARAMS_TYPE = 7;
    private static final int INDEX_REPLY_COUNT = 8;
    private static final int INDEX_TID = 9;
    private static final int INDEX_TIMESTAMP = 10;
    private static final int INDEX_TITLE = 11;

    public TopicDaoImpl() {
        this(null);
    }
    
    /**
     * db_id is set as the key column and the table name is assigned here, so they match the DDL.
     */
    public TopicDaoImpl(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
        setPrimaryKey(COLUMN_DB_ID);
        mTableName = TABLE_NAME;
    }
    
    /**
     * The columns array is ignored and each value comes from its fixed INDEX_ slot. The
     * is_collected, is_following and is_liked integers become flags through the inherited
     * parseBoolean, and the counts stay strings exactly as stored.
     */
    @Override
    public Topic cursorToObject(Cursor cursor, String[] columns) {
        Topic obj = new Topic();
        // collect_count
        obj.setCollect_count(cursor.getString(INDEX_COLLECT_COUNT)); 
        // content
        obj.setContent(cursor.getString(INDEX_CONTENT)); 
        // db_id
        obj.setDb_id(cursor.getLong(INDEX_DB_ID)); 
        // is_collected
        obj.setIsCollected(parseBoolean(cursor.getInt(INDEX_IS_COLLECTED))); 
        // is_following
        obj.setIsFollowing(parseBoolean(cursor.getInt(INDEX_IS_FOLLOWING))); 
        // is_liked
        obj.setIsLiked(parseBoolean(cursor.getInt(INDEX_IS_LIKED))); 
        // like_count
        obj.setLike_count(cursor.getString(INDEX_LIKE_COUNT)); 
        // params_type
        obj.setParamsType(cursor.getString(INDEX_PARAMS_TYPE)); 
        // reply_count
        obj.setReply_count(cursor.getString(INDEX_REPLY_COUNT)); 
        // tid
        obj.setTid(cursor.getString(INDEX_TID)); 
        // timestamp
        obj.setTimestamp(cursor.getString(INDEX_TIMESTAMP)); 
        // title
        obj.setTitle(cursor.getString(INDEX_TITLE)); 
        return obj;
    }

    /**
     * Every column but db_id is written, so inserts get a SQLite-assigned key and updates leave
     * the key alone.
     */
    @Override
    public ContentValues objectToValues(Topic obj) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_COLLECT_COUNT, obj.getCollect_count());
        values.put(COLUMN_CONTENT, obj.getContent());
        values.put(COLUMN_IS_COLLECTED, obj.getIsCollected());
        values.put(COLUMN_IS_FOLLOWING, obj.getIsFollowing());
        values.put(COLUMN_IS_LIKED, obj.getIsLiked());
        values.put(COLUMN_LIKE_COUNT, obj.getLike_count());
        values.put(COLUMN_PARAMS_TYPE, obj.getParamsType());
        values.put(COLUMN_REPLY_COUNT, obj.getReply_count());
        values.put(COLUMN_TID, obj.getTid());
        values.put(COLUMN_TIMESTAMP, obj.getTimestamp());
        values.put(COLUMN_TITLE, obj.getTitle());
        return values;
    }

    @Override
    public Long getPK(Topic entity) {
        return entity.getDb_id();
    }

    /**
     * A null id leaves db_id as it was, and the same Topic is returned.
     */
    @Override
    public Topic setPK(Topic entity, Long id) {
        if (id != null) {
            entity.setDb_id(id);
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

    /**
     * Drops the table on any version change, losing every cached topic.
     */
    @Override
    public void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    }
    

	/**
	 * params_type is compared as text, and a null argument is turned into the text "null" by
	 * String.valueOf rather than matching NULL rows.
	 */
	@Override
	public int deleteByParamsType(String p_paramsType){
		return deleteByFields("params_type = ? ", 
				new String[] {String.valueOf(p_paramsType)});		
	}

	/**
	 * Returns all topics whose params_type equals the argument exactly, passing null for the
	 * remaining query options.
	 */
	@Override
	public List<Topic> findListByParamsType(String p_paramsType){
		return findListByFields("params_type = ? ", 
				new String[] {String.valueOf(p_paramsType)}, null, null, null);		
	}

}
