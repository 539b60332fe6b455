package com.elleria.yodao;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Data access for one entity type T with primary key K, stored in one SQLite table.
 * The DAO interfaces extend it; DaoFactory builds their implementations.
 */
public interface YoDao<T, K> {

	/** Inserts the entity and sets its primary key; returns the new row id, -1 on failure. */
	long save(T entity);

	/** Inserts all entities in one transaction. */
	void save(List<T> entities);

	List<T> findAll();

	int deleteAll();

	void onCreateTable(SQLiteDatabase db);

	void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);
}
