/*
 * A static holder of screen size and app version, filled by init from the context's display
 * metrics and package info.
 */
package com.norritia.english.support.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

/**
 * 应用版本与屏幕尺寸
 */
public class AppInfo {

	public static int APP_VERSION = 1;

	public static String APP_VERSION_NAME = "1.0";

	private static int screenWidth;

	private static int screenHeight;

	/**
	 * Until init runs, both screen sizes read 0 and the version fields keep their defaults of 1
	 * and "1.0". A failed package lookup also leaves those defaults in place.
	 */
	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			APP_VERSION = info.versionCode;
			APP_VERSION_NAME = info.versionName;
		} catch (Exception e) {
		}
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}
}
