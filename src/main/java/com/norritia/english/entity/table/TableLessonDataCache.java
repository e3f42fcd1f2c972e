/*
 * Table and column name strings for the lesson data cache, which stores type5 and type6 ids for
 * each login name.
 */
package com.norritia.english.entity.table;

import com.norritia.english.support.database.table.NetworkTable;

public class TableLessonDataCache extends NetworkTable {
	public static String TABLE_NAME = "ss_lesson_data_cache_table";
	public static String LOGIN_NAME = "login_name";
	public static String TYPE5_ID = "type5_id";
	public static String TYPE6_ID = "type6_id";
}
