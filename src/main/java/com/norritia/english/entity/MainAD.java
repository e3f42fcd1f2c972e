/*
 * Launch ad data: an image, a link, and a linkType that says whether the link is a goods number or
 * a web address.
 */
package com.norritia.english.entity;

/**
 * 启动广告
 */
public class MainAD {

	/** 链接为商品编号 */
	public static final int GOODS = 1;

	/** 链接为网址 */
	public static final int LINK = 2;

	private String img;

	private String link;

	/**
	 * Compared with GOODS or LINK.
	 */
	private int linkType;

	public String getImg() {
		return img;
	}

	public String getLink() {
		return link;
	}

	public int getLinkType() {
		return linkType;
	}
}
