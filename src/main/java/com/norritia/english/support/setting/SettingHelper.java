/*
 * Static get and set helpers for int and string values in the private "settings" preferences file.
 * Writes use apply, so they are saved to disk asynchronously.
 */
package com.norritia.english.support.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置
 */
public class SettingHelper {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/**
	 * Returns def when the key is missing. A key stored with the other type makes the read throw
	 * ClassCastException.
	 */
	public static int getSharedPreferences(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static String getSharedPreferences(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static void setEditor(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static void setEditor(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}
}
