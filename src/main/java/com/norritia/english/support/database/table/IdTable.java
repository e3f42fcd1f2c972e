/*
 * Holds the primary key column name that BaseDao and DBHelper share.
 */
package com.norritia.english.support.database.table;

/**
 * 表的主键列名
 */
public class IdTable {

	public static String ID = "_id";
}
