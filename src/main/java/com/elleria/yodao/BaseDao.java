package com.elleria.yodao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the DAO implementations: the SQL work over the helper's database. A subclass maps
 * rows to objects (cursorToObject, objectToValues), names the table (mTableName) and its key
 * column (setPrimaryKey). All values go to SQLite as ? arguments.
 */
public abstract class BaseDao<T, K> implements YoDao<T, K> {

	protected String mTableName;
	private String mPrimaryKey;
	private final SQLiteOpenHelper mHelper;

	public BaseDao(SQLiteOpenHelper helper) {
		mHelper = helper;
	}

	public void setPrimaryKey(String primaryKey) {
		mPrimaryKey = primaryKey;
	}

	/** Reads one row, all columns in table order. */
	public abstract T cursorToObject(Cursor cursor, String[] columns);

	/** The entity's columns without the primary key. */
	public abstract ContentValues objectToValues(T entity);

	public abstract K getPK(T entity);

	public abstract T setPK(T entity, K pk);

	public abstract Class<?> getPKClass();

	public abstract String getTableName();

	public abstract String getCreateTableSql();

	protected SQLiteDatabase getDb() {
		if (mHelper == null) {
			throw new IllegalStateException("No database helper for " + mTableName);
		}
		return mHelper.getWritableDatabase();
	}

	protected boolean parseBoolean(int value) {
		return value != 0;
	}

	@SuppressWarnings("unchecked")
	private long insert(SQLiteDatabase db, T entity) {
		long id = db.insert(mTableName, null, objectToValues(entity));
		if (id != -1) {
			setPK(entity, (K) Long.valueOf(id));
		}
		return id;
	}

	@Override
	public long save(T entity) {
		return insert(getDb(), entity);
	}

	@Override
	public void save(List<T> entities) {
		SQLiteDatabase db = getDb();
		db.beginTransaction();
		try {
			for (T entity : entities) {
				insert(db, entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** All rows in primary key order, that is in the order they were saved. */
	@Override
	public List<T> findAll() {
		return findListByFields(null, null, null, null, mPrimaryKey);
	}

	@Override
	public int deleteAll() {
		return deleteByFields(null, null);
	}

	protected List<T> findListByFields(String selection, String[] args, String groupBy, String having, String orderBy) {
		return query(selection, args, groupBy, having, orderBy, null);
	}

	protected T findOneByFields(String selection, String[] args, String groupBy, String having, String orderBy) {
		List<T> list = query(selection, args, groupBy, having, orderBy, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	private List<T> query(String selection, String[] args, String groupBy, String having, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = getDb().query(mTableName, null, selection, args, groupBy, having, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				list.add(cursorToObject(cursor, null));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	protected long countByFields(String selection, String[] args) {
		return DatabaseUtils.queryNumEntries(getDb(), mTableName, selection, args);
	}

	protected int deleteByFields(String selection, String[] args) {
		return getDb().delete(mTableName, selection, args);
	}

	protected int updateByFields(T entity, String selection, String[] args) {
		return getDb().update(mTableName, objectToValues(entity), selection, args);
	}

	/**
	 * Runs the statement; for a query, returns the first column of its first row as an int (0
	 * when there is none), for update or delete the number of rows changed.
	 */
	protected int findIntColBySql(String sql, String[] args) {
		SQLiteDatabase db = getDb();
		if (DatabaseUtils.getSqlStatementType(sql) != DatabaseUtils.STATEMENT_SELECT) {
			SQLiteStatement statement = db.compileStatement(sql);
			try {
				statement.bindAllArgsAsStrings(args);
				return statement.executeUpdateDelete();
			} finally {
				statement.close();
			}
		}
		Cursor cursor = db.rawQuery(sql, args);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
