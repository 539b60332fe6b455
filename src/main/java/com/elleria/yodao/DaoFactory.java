package com.elleria.yodao;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Builds the implementation of a DAO interface: a.b.FooDao -> a.b.impl.FooDaoImpl, constructed
 * with the helper whose database it works on.
 */
public class DaoFactory {

	/** A DAO without a database, for onCreateTable/onUpgradeTable inside a helper. */
	public static <D> D create(Class<D> daoClass) {
		return create(daoClass, null);
	}

	public static <D> D create(Class<D> daoClass, SQLiteOpenHelper helper) {
		String name = daoClass.getPackage().getName() + ".impl." + daoClass.getSimpleName() + "Impl";
		try {
			return daoClass.cast(Class.forName(name).getConstructor(SQLiteOpenHelper.class).newInstance(helper));
		} catch (Exception e) {
			throw new IllegalArgumentException("No implementation " + name + " for " + daoClass.getName(), e);
		}
	}
}
