/*
 * Table name plus the id and parent id column names for the res type4 table.
 */
package com.norritia.english.entity.table;

import com.norritia.english.support.database.table.NetworkTable;

public class TableResType4 extends NetworkTable {
	public static String TABLE_NAME = "ss_res_type4_table";
	public static String COLUMN_ID = "res_id";
	public static String COLUMN_PARENT_ID = "res_parent_id";
}
