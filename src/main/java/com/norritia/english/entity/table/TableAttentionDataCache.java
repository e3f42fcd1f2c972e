/*
 * Table and column name strings for the attention data cache, with login name, user number and
 * version number columns.
 */
package com.norritia.english.entity.table;

import com.norritia.english.support.database.table.NetworkTable;

public class TableAttentionDataCache extends NetworkTable {
	public static String TABLE_NAME = "ss_attention_data_cache_table";
	public static String LOGIN_NAME = "login_name";
    public static String USER_NO = "user_no";
	public static String VERSION_NO = "version_no";
}
