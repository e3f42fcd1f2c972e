/*
 * Holds only the table name for the user table.
 */
package com.norritia.english.entity.table;

import com.norritia.english.support.database.table.NetworkTable;

public class TableUser extends NetworkTable {
	public static String TABLE_NAME = "ss_user_table";
}
