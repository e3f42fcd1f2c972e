/*
 * The single SQLiteOpenHelper for "english.db" at schema version 1. A synchronized lazy
 * getInstance shares it and keeps only the application context. On first open, onCreate builds two
 * tables, each keyed by an autoincrement integer column named by IdTable.ID.
 */
package com.norritia.english.support.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norritia.english.entity.table.TableFBK;
import com.norritia.english.entity.table.TableFriends;
import com.norritia.english.support.database.table.IdTable;

/**
 * 创建 DAO 使用的表
 */
public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper instance;

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DBHelper(Context context) {
		super(context, "english.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each row holds a login name, a lesson id, an integer version and the entity as text.
		db.execSQL("create table " + TableFBK.TABLE_NAME + " (" + IdTable.ID + " integer primary key autoincrement, "
				+ TableFBK.LOGIN_NAME + " text, " + TableFBK.LESSON_ID + " text, " + TableFBK.VERSION + " integer, "
				+ TableFBK.ENTITY + " text)");
		// Each row pairs the owner's login name with a friend's server id, profile fields, type,
		// apply message, creation time, unread count and version number.
		db.execSQL("create table " + TableFriends.TABLE_NAME + " (" + IdTable.ID + " integer primary key autoincrement, "
				+ TableFriends.MY_LOGIN_NAME + " text, " + TableFriends.ID + " integer, " + TableFriends.LOGIN_NAME
				+ " text, " + TableFriends.NAME + " text, " + TableFriends.SEX + " integer, " + TableFriends.VIP
				+ " integer, " + TableFriends.HEAD_IMG + " text, " + TableFriends.TYPE + " integer, "
				+ TableFriends.APPLY_MSG + " text, " + TableFriends.CREATE_TIME + " integer, " + TableFriends.UNREAD
				+ " integer, " + TableFriends.VERSION_NO + " integer)");
	}

	/**
	 * This runs only after the constructor's version is raised above 1, and it changes no tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
