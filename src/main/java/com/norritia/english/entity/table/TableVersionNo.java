/*
 * Table and column names for the local data table, which stores a version number for each login
 * name.
 */
package com.norritia.english.entity.table;

import com.norritia.english.support.database.table.NetworkTable;

public class TableVersionNo extends NetworkTable {
	public static String TABLE_NAME = "ss_local_data_table";
	public static String LOGIN_NAME = "login_name";
	public static String VERSION_NO = "version_no";
}
