/*
 * Builds storage paths under the app's internal files directory. init has to run first, as
 * GlobalApp.onCreate does; it records the root and creates the log folder. Each getter creates its
 * folder on demand and returns its path with a trailing slash.
 */
package com.norritia.english.cache;

import android.content.Context;

import java.io.File;

/**
 * 本地存储路径
 */
public class CacheDisk {

	public static String CACHE_LOG_DIR;

	private static String root;

	public static void init(Context context) {
		root = context.getFilesDir().getAbsolutePath();
		CACHE_LOG_DIR = mkdir("log");
	}

	private static String mkdir(String name) {
		File dir = new File(root, name);
		// The boolean result of mkdirs is ignored, and the path is returned whether or not the
		// folder was created.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getFBKPath() {
		return mkdir("fbk") + "/";
	}

	public static String getMudPath() {
		return mkdir("mud") + "/";
	}

	public static String getWordPath() {
		return mkdir("word") + "/";
	}
}
