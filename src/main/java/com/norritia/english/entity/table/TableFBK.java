/*
 * Table and column name strings for the fbk table, which stores an entity for each login name,
 * lesson id and version.
 */
package com.norritia.english.entity.table;

import com.norritia.english.support.database.table.NetworkTable;

public class TableFBK extends NetworkTable {
	public static String TABLE_NAME = "ss_fbk_table";
	public static String LOGIN_NAME = "login_name";
	public static String LESSON_ID = "lessonId";
	public static String VERSION = "vesion";
	public static String ENTITY = "entity";
}
