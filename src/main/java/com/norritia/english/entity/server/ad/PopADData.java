/*
 * Read-only holder for one post-login pop-up ad: its id, image address, linked item number and
 * version string, set by nothing in this class.
 */
package com.norritia.english.entity.server.ad;

/**
 * 登录后弹出的广告
 */
public class PopADData {

	private Long id;

	private String imgUrl;

	/** 商品编号 */
	private String androidUrl;

	/** 版本, 每升一次弹出一次 */
	private String androidVersion;

	public Long getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getAndroidUrl() {
		return androidUrl;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}
}
