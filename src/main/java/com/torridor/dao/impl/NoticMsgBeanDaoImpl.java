/*
 * Maps notification message rows of the notic_msg_bean SQLite table to NoticMsgBean objects and
 * back, on top of the generic BaseDao superclass. cursorToObject builds a bean from a result row
 * by fixed column positions, and objectToValues turns a bean into ContentValues for writes. The
 * count, find, delete and update methods each build a parameterised WHERE clause or statement and
 * hand it to an inherited helper. The table is created from CREATE_TABLE_SQL in onCreateTable and
 * dropped on upgrade, so the column list in that string, the COLUMN_ names and the INDEX_
 * positions must stay in step.
 */
package com.torridor.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torridor.dao.NoticMsgBeanDao;
import com.torridor.model.NoticMsgBean;
import com.elleria.yodao.BaseDao;

import java.util.List;

public class NoticMsgBeanDaoImpl extends BaseDao<NoticMsgBean, Long> implements NoticMsgBeanDao {

    /**
     * Columns are listed alphabetically, and each INDEX_ constant below is a position in this
     * order, so adding or reordering a column means renumbering them. db_id is INTEGER PRIMARY
     * KEY, which SQLite treats as the rowid, so a row inserted without db_id gets a fresh key.
     */
    private static final String CREATE_TABLE_SQL = " CREATE TABLE `notic_msg_bean` (`avatar`\tTEXT\t\t\t,`db_id`\tINTEGER PRIMARY KEY\t\t\t,`id`\tINTEGER\t\t\t,`is_markV`\tINTEGER\t\t\t,`is_read`\tINTEGER\t\t\t,`msg_create_time_stamp`\tTEXT\t\t\t,`msg_state`\tTEXT\t\t\t,`msg_type`\tTEXT\t\t\t,`my_uid`\tTEXT\t\t\t,`opera_mark`\tTEXT\t\t\t,`title`\tTEXT\t\t\t,`uid`\tTEXT\t\t\t,`username`\tTEXT\t\t\t);";
    public static final String TABLE_NAME = "notic_msg_bean";
    public static final String COLUMN_AVATAR = "avatar";
    public static final String COLUMN_DB_ID = "db_id";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_IS_MARK_V = "is_markV";
    public static final String COLUMN_IS_READ = "is_read";
    public static final String COLUMN_MSG_CREATE_TIME_STAMP = "msg_create_time_stamp";
    public static final String COLUMN_MSG_STATE = "msg_state";
    public static final String COLUMN_MSG_TYPE = "msg_type";
    public static final String COLUMN_MY_UID = "my_uid";
    public static final String COLUMN_OPERA_MARK = "opera_mark";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_USERNAME = "username";
    /**
     * These fixed positions hold only when the cursor returns every column in table order, as a
     * full-row query does.
     */
    private static final int INDEX_AVATAR = 0;
    private static final int INDEX_DB_ID = 1;
    private static final int INDEX_ID = 2;
    private static final int INDEX_IS_MARK_V = 3;
    private static final int INDEX_IS_READ = 4;
    private static final int INDEX_MSG_CREATE_TIME_STAMP = 5;
    private static final int INDEX_MSG_STATE = 6;
    private static final int INDEX_MSG_TYPE = 7;
    private static final int INDEX_MY_UID = 8;
    private static final int INDEX_OPERA_MARK = 9;
    private static final int INDEX_TITLE = 10;
    private static final int INDEX_UID = 11;
    private static final int INDEX_USERNAME = 12;

    public NoticMsgBeanDaoImpl() {
        this(null);
    }
    
    /**
     * The helper goes straight to the superclass, and db_id is registered as the key column with
     * the table name set, so both agree with the DDL above.
     */
    public NoticMsgBeanDaoImpl(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
        setPrimaryKey(COLUMN_DB_ID);
        mTableName = TABLE_NAME;
    }
    
    /**
     * The columns argument is not consulted and every value is read by its INDEX_ position, so a
     * cursor with a narrower projection or another order would feed values into the wrong setters.
     * is_markV and is_read are stored as INTEGER and turned into flags by the inherited
     * parseBoolean.
     */
    @Override
    public NoticMsgBean cursorToObject(Cursor cursor, String[] columns) {
        NoticMsgBean obj = new NoticMsgBean();
        // avatar
        obj.setAvatar(cursor.getString(INDEX_AVATAR)); 
        // db_id
        obj.setDb_id(cursor.getLong(INDEX_DB_ID)); 
        // id
        obj.setId(cursor.getInt(INDEX_ID)); 
        // is_markV
        obj.setIsMarkV(parseBoolean(cursor.getInt(INDEX_IS_MARK_V))); 
        // is_read
        obj.setIsRead(parseBoolean(cursor.getInt(INDEX_IS_READ))); 
        // msg_create_time_stamp
        obj.setMsgCreateTimeStamp(cursor.getString(INDEX_MSG_CREATE_TIME_STAMP)); 
        // msg_state
        obj.setMsgState(cursor.getString(INDEX_MSG_STATE)); 
        // msg_type
        obj.setMsgType(cursor.getString(INDEX_MSG_TYPE)); 
        // my_uid
        obj.setMyUid(cursor.getString(INDEX_MY_UID)); 
        // opera_mark
        obj.setOperaMark(cursor.getString(INDEX_OPERA_MARK)); 
        // title
        obj.setTitle(cursor.getString(INDEX_TITLE)); 
        // uid
        obj.setUid(cursor.getString(INDEX_UID)); 
        // username
        obj.setUsername(cursor.getString(INDEX_USERNAME)); 
        return obj;
    }

    /**
     * db_id is left out, so an insert lets SQLite assign the key and an update written from these
     * values never changes it. The other twelve columns are all written from the getters.
     */
    @Override
    public ContentValues objectToValues(NoticMsgBean obj) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_AVATAR, obj.getAvatar());
        values.put(COLUMN_ID, obj.getId());
        values.put(COLUMN_IS_MARK_V, obj.getIsMarkV());
        values.put(COLUMN_IS_READ, obj.getIsRead());
        values.put(COLUMN_MSG_CREATE_TIME_STAMP, obj.getMsgCreateTimeStamp());
        values.put(COLUMN_MSG_STATE, obj.getMsgState());
        values.put(COLUMN_MSG_TYPE, obj.getMsgType());
        values.put(COLUMN_MY_UID, obj.getMyUid());
        values.put(COLUMN_OPERA_MARK, obj.getOperaMark());
        values.put(COLUMN_TITLE, obj.getTitle());
        values.put(COLUMN_UID, obj.getUid());
        values.put(COLUMN_USERNAME, obj.getUsername());
        return values;
    }

    @Override
    public Long getPK(NoticMsgBean entity) {
        return entity.getDb_id();
    }

    /**
     * A null id leaves the entity's current db_id untouched, and the same object is returned in
     * both cases.
     */
    @Override
    public NoticMsgBean setPK(NoticMsgBean entity, Long id) {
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
     * Drops the table whatever the two version numbers are, discarding every stored notification.
     */
    @Override
    public void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    }
    

	/**
	 * String.valueOf on a null String yields the text "null", so a null argument matches rows
	 * holding that literal text, not rows whose column is SQL NULL.
	 */
	@Override
	public long countByMyUidAndMsgState(String p_myUid, String p_msgState){
		return countByFields("my_uid = ?  AND msg_state = ? ", 
				new String[] {String.valueOf(p_myUid), String.valueOf(p_msgState)});		
	}

	/**
	 * id is an INTEGER column while the argument is bound as text. SQLite applies numeric affinity
	 * to the bound value, so 42, bound as "42", still matches a stored 42.
	 */
	@Override
	public int deleteById(int p_id){
		return deleteByFields("id = ? ", 
				new String[] {String.valueOf(p_id)});		
	}

	/**
	 * Removes every message stored under one my_uid and returns the count reported by
	 * deleteByFields.
	 */
	@Override
	public int deleteByMyUid(String p_myUid){
		return deleteByFields("my_uid = ? ", 
				new String[] {String.valueOf(p_myUid)});		
	}

	@Override
	public List<NoticMsgBean> findListByMsgType(String p_msgType){
		return findListByFields("msg_type = ? ", 
				new String[] {String.valueOf(p_msgType)}, null, null, null);		
	}

	/**
	 * The order of the argument array follows the placeholders: msg_type first, then my_uid.
	 */
	@Override
	public List<NoticMsgBean> findListByMsgTypeAndMyUid(String p_msgType, String p_myUid){
		return findListByFields("msg_type = ?  AND my_uid = ? ", 
				new String[] {String.valueOf(p_msgType), String.valueOf(p_myUid)}, null, null, null);		
	}

	@Override
	public List<NoticMsgBean> findListByMyUidAndMsgState(String p_myUid, String p_msgState){
		return findListByFields("my_uid = ?  AND msg_state = ? ", 
				new String[] {String.valueOf(p_myUid), String.valueOf(p_msgState)}, null, null, null);		
	}

	/**
	 * uid is a TEXT column, so the long is compared as its decimal text: 1001 matches "1001" but
	 * not "01001". COLUMN_MSG_STATE goes in the third argument, where the other finders pass null.
	 */
	@Override
	public List<NoticMsgBean> findListByUidGroupByMsgState(long p_uid){
		return findListByFields("uid = ? ", new String[] {String.valueOf(p_uid)}, 
				COLUMN_MSG_STATE, null, null);		
	}

	@Override
	public NoticMsgBean findOneById(int p_id){
				return findOneByFields("id = ? ", new String[] {String.valueOf(p_id)}, null, null, null);		
			}

	/**
	 * The table name is written into the SQL, so it must be kept equal to TABLE_NAME. The bind
	 * array follows the placeholders (new state, then type, then my_uid), not the order of the
	 * method's name. The returned int is whatever findIntColBySql reads for this statement.
	 */
	@Override
	public int updateMsgStateByMsgTypeAndMyUid(String p_msgState, String p_msgType, String p_myUid){
		final String sql = "update notic_msg_bean set msg_state=? where msg_type=? and my_uid=?";
		return findIntColBySql(sql, new String[] {String.valueOf(p_msgState), String.valueOf(p_msgType), String.valueOf(p_myUid)});		
	}

}
