/*
 * A base class for table DAOs. It keeps one table name and gets the readable or writable database
 * from the shared DBHelper on each call, using the global application context.
 */
package com.norritia.english.support.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.norritia.english.GlobalApp;
import com.norritia.english.support.database.table.IdTable;

/**
 * 数据库访问基类
 */
public class BaseDao<T> {

	private final String tableName;

	public BaseDao(String tableName) {
		this.tableName = tableName;
	}

	protected SQLiteDatabase getRsd() {
		return DBHelper.getInstance(GlobalApp.getInstance()).getReadableDatabase();
	}

	protected SQLiteDatabase getWsd() {
		return DBHelper.getInstance(GlobalApp.getInstance()).getWritableDatabase();
	}

	public String getTableName() {
		return tableName;
	}

	public void delete(String id) {
		// Deletes the rows whose primary key column equals id. An id that matches no row deletes
		// nothing.
		getWsd().delete(tableName, IdTable.ID + "=?", new String[] { id });
	}
}
