/*
 * Table name and id column name for the res type2 table.
 */
package com.norritia.english.entity.table;

import com.norritia.english.support.database.table.NetworkTable;

public class TableResType2 extends NetworkTable {
	public static String TABLE_NAME = "ss_res_type2_table";
	public static String COLUMN_ID = "res_id";
}
