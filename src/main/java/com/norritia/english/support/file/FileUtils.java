/*
 * Returns the text after the last slash. With no slash, lastIndexOf gives -1, so the whole input
 * comes back.
 */
package com.norritia.english.support.file;

public class FileUtils {

	/**
	 * 地址或路径的最后一段
	 */
	public static String getFileName(String urlOrPath) {
		return urlOrPath.substring(urlOrPath.lastIndexOf('/') + 1);
	}
}
