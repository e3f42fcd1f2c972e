/*
 * An Android service whose onBind returns null, so clients cannot bind to it.
 */
package com.norritia.english.support.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 课程资源的后台下载服务, 退出时停止
 */
public class Type4DownLoadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
