/*
 * Stores shipping addresses, together with identity card number and image fields, in the
 * ShippingAddressWIdentCard SQLite table through the BaseDao superclass. cursorToObject and
 * objectToValues convert between a row and the model by fixed positions and by column names. The
 * lookups by id or is_default, the delete and the update each pass a single-placeholder WHERE
 * clause to an inherited helper. Every column except db_id is TEXT, so ids and flags are matched
 * as exact strings.
 */
package com.torridor.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torridor.dao.ShippingAddressWIdentCardDao;
import com.torridor.model.ShippingAddressWIdentCard;
import com.elleria.yodao.BaseDao;

public class ShippingAddressWIdentCardDaoImpl extends BaseDao<ShippingAddressWIdentCard, Long> implements ShippingAddressWIdentCardDao {

    /**
     * Columns appear in alphabetical order and the INDEX_ constants mirror it, with db_id fourth
     * (index 3). As INTEGER PRIMARY KEY, db_id aliases the SQLite rowid and is assigned on insert
     * when absent, while id, is_default and the rest are TEXT.
     */
    private static final String CREATE_TABLE_SQL = " CREATE TABLE `ShippingAddressWIdentCard` (`address`\tTEXT\t\t\t,`area`\tTEXT\t\t\t,`city`\tTEXT\t\t\t,`db_id`\tINTEGER PRIMARY KEY\t\t\t,`dist`\tTEXT\t\t\t,`id`\tTEXT\t\t\t,`ident_card_back_image`\tTEXT\t\t\t,`ident_card_front_image`\tTEXT\t\t\t,`idt_number`\tTEXT\t\t\t,`is_default`\tTEXT\t\t\t,`mobile`\tTEXT\t\t\t,`name`\tTEXT\t\t\t,`postcode`\tTEXT\t\t\t,`province`\tTEXT\t\t\t,`tel`\tTEXT\t\t\t);";
    public static final String TABLE_NAME = "ShippingAddressWIdentCard";
    public static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_AREA = "area";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_DB_ID = "db_id";
    public static final String COLUMN_DIST = "dist";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_IDENT_CARD_BACK_IMAGE = "ident_card_back_image";
    public static final String COLUMN_IDENT_CARD_FRONT_IMAGE = "ident_card_front_image";
    public static final String COLUMN_IDT_NUMBER = "idt_number";
    public static final String COLUMN_IS_DEFAULT = "is_default";
    public static final String COLUMN_MOBILE = "mobile";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_POSTCODE = "postcode";
    public static final String COLUMN_PROVINCE = "province";
    public static final String COLUMN_TEL = "tel";
    /**
     * Valid only while the cursor carries all fifteen columns in the DDL order.
     */
    private static final int INDEX_ADDRESS = 0;
    private static final int INDEX_AREA = 1;
    private static final int INDEX_CITY = 2;
    private static final int INDEX_DB_ID = 3;
    private static final int INDEX_DIST = 4;
    private static final int INDEX_ID = 5;
    private static final int INDEX_IDENT_CARD_BACK_IMAGE = 6;
    private static final int INDEX_IDENT_CARD_FRONT_IMAGE = 7;
    private static final int INDEX_IDT_NUMBER = 8;
    private static final int INDEX_IS_DEFAULT = 9;
    private static final int INDEX_MOBILE = 10;
    private static final int INDEX_NAME = 11;
    private static final int INDEX_POSTCODE = 12;
    private static final int INDEX_PROVINCE = 13;
    private static final int INDEX_TEL = 14;

    public ShippingAddressWIdentCardDaoImpl() {
        this(null);
    }
    
    /**
     * Registers db_id as the key column and sets the table name, so the superclass works on the
     * same table and key that CREATE_TABLE_SQL defines.
     */
    public ShippingAddressWIdentCardDaoImpl(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
        setPrimaryKey(COLUMN_DB_ID);
        mTableName = TABLE_NAME;
    }
    
    /**
     * Reads every field by position and ignores the columns array. db_id is the only numeric read,
     * and all other fields come back as the stored text.
     */
    @Override
    public ShippingAddressWIdentCard cursorToObject(Cursor cursor, String[] columns) {
        ShippingAddressWIdentCard obj = new ShippingAddressWIdentCard();
        // address
        obj.setAddress(cursor.getString(INDEX_ADDRESS)); 
        // area
        obj.setArea(cursor.getString(INDEX_AREA)); 
        // city
        obj.setCity(cursor.getString(INDEX_CITY)); 
        // db_id
        obj.setDb_id(cursor.getLong(INDEX_DB_ID)); 
        // dist
        obj.setDist(cursor.getString(INDEX_DIST)); 
        // id
        obj.setId(cursor.getString(INDEX_ID)); 
        // ident_card_back_image
        obj.setIdentCardBackImage(cursor.getString(INDEX_IDENT_CARD_BACK_IMAGE)); 
        // ident_card_front_image
        obj.setIdentCardFrontImage(cursor.getString(INDEX_IDENT_CARD_FRONT_IMAGE)); 
        // idt_number
        obj.setIdt_number(cursor.getString(INDEX_IDT_NUMBER)); 
        // is_default
        obj.setIs_default(cursor.getString(INDEX_IS_DEFAULT)); 
        // mobile
        obj.setMobile(cursor.getString(INDEX_MOBILE)); 
        // name
        obj.setName(cursor.getString(INDEX_NAME)); 
        // postcode
        obj.setPostcode(cursor.getString(INDEX_POSTCODE)); 
        // province
        obj.setProvince(cursor.getString(INDEX_PROVINCE)); 
        // tel
        obj.setTel(cursor.getString(INDEX_TEL)); 
        return obj;
    }

    /**
     * db_id is never written, so updateById keeps each row's key and an insert receives a new one.
     * The remaining fourteen columns come straight from the getters.
     */
    @Override
    public ContentValues objectToValues(ShippingAddressWIdentCard obj) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ADDRESS, obj.getAddress());
        values.put(COLUMN_AREA, obj.getArea());
        values.put(COLUMN_CITY, obj.getCity());
        values.put(COLUMN_DIST, obj.getDist());
        values.put(COLUMN_ID, obj.getId());
        values.put(COLUMN_IDENT_CARD_BACK_IMAGE, obj.getIdentCardBackImage());
        values.put(COLUMN_IDENT_CARD_FRONT_IMAGE, obj.getIdentCardFrontImage());
        values.put(COLUMN_IDT_NUMBER, obj.getIdt_number());
        values.put(COLUMN_IS_DEFAULT, obj.getIs_default());
        values.put(COLUMN_MOBILE, obj.getMobile());
        values.put(COLUMN_NAME, obj.getName());
        values.put(COLUMN_POSTCODE, obj.getPostcode());
        values.put(COLUMN_PROVINCE, obj.getProvince());
        values.put(COLUMN_TEL, obj.getTel());
        return values;
    }

    @Override
    public Long getPK(ShippingAddressWIdentCard entity) {
        return entity.getDb_id();
    }

    /**
     * A null id keeps the entity's existing db_id, and the same instance is returned.
     */
    @Override
    public ShippingAddressWIdentCard setPK(ShippingAddressWIdentCard entity, Long id) {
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
     * Drops the table for any version change, so every saved address is lost.
     */
    @Override
    public void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    }
    

	/**
	 * The id is compared as text, so "7" and "07" are different addresses. A null id becomes the
	 * literal text "null" through String.valueOf.
	 */
	@Override
	public int deleteById(String p_id){
		return deleteByFields("id = ? ", 
				new String[] {String.valueOf(p_id)});		
	}

	@Override
	public ShippingAddressWIdentCard findOneById(String p_id){
				return findOneByFields("id = ? ", new String[] {String.valueOf(p_id)}, null, null, null);		
			}

	/**
	 * Matches is_default by exact text, so "1" does not match "true". Which row comes back when
	 * several share the value is left to findOneByFields.
	 */
	@Override
	public ShippingAddressWIdentCard findOneByIs_default(String p_is_default){
				return findOneByFields("is_default = ? ", new String[] {String.valueOf(p_is_default)}, null, null, null);		
			}

	/**
	 * Writes all non-key columns of obj, including its id, over each row whose id equals p_id.
	 * Because objectToValues omits db_id, the matched rows keep their keys.
	 */
	@Override
	public int updateById(ShippingAddressWIdentCard obj, String p_id){
		return updateByFields(obj, "id = ? ", 
				new String[] {String.valueOf(p_id)});		
	}

}
