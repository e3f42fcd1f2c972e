package com.norritia.english.entity;

import java.io.File;

/**
 * 网络资源定位
 *
 */
public interface IRes {
	/**
	 * @return 本地存储资源路径
	 */
	String getLocalPath();
	/**
	 * @return URL
	 */
	String getUrl();
	/**
	 * @return 获取本地存储路径
	 */
	File getLocalFile();
}
