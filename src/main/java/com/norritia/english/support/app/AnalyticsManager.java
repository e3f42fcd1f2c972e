/*
 * A lazily created singleton whose page start and end hooks have empty bodies, so activities can
 * call them and nothing is recorded.
 */
package com.norritia.english.support.app;

import android.app.Activity;

/**
 * 页面统计（没有统计服务）
 */
public class AnalyticsManager {

	private static AnalyticsManager instance;

	public static AnalyticsManager getInstance() {
		if (instance == null) {
			instance = new AnalyticsManager();
		}
		return instance;
	}

	public void onPageStart(Activity activity) {
	}

	public void onPageEnd(Activity activity) {
	}
}
