/*
 * Gives one identifier per install: the first call reads it from a file under the auth directory,
 * writing a random UUID there if the file is missing, and keeps it in sID for every later call.
 */
package com.zenreren.auth.sdk.utils.common;

import com.zenreren.auth.sdk.base.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 设备安装标识：第一次使用时生成，保存在认证目录下
 */
public class Installation {
	private static String sID = null;
	private static final String INSTALLATION = ".installation";

	/**
	 * Synchronized so two first calls in one process cannot both create and read the file at once.
	 */
	public synchronized static String id() {
		if (sID == null) {
			File file = new File(Constant.AUTHEN_PATH + INSTALLATION);
			try {
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					out.write(UUID.randomUUID().toString().getBytes());
					out.close();
				}
				FileInputStream in = new FileInputStream(file);
				byte[] bytes = new byte[(int) file.length()];
				in.read(bytes);
				in.close();
				sID = new String(bytes);
			} catch (Exception e) {
				// On any failure a random id is used that is not saved, so a later start may get a
				// different one.
				sID = UUID.randomUUID().toString();
			}
		}
		return sID;
	}
}
