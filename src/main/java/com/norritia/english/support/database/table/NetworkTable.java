package com.norritia.english.support.database.table;

/**
 * 保存服务器数据的表: 实体以 JSON 存在 ENTITY 列
 */
public class NetworkTable extends IdTable {

	/**
	 * Also inherits ID, so these tables keep the "_id" key.
	 */
	public static String ENTITY = "entity";
}
