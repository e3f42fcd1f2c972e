/*
 * An immutable value object that carries the title, description, link and image link of a web page
 * to share. ShareManager1 reads it.
 */
package com.norritia.english.support.app;

/**
 * 分享的网页: 标题, 描述, 链接, 图片
 */
public class ShareContentWebPage {

	private String title;

	private String content;

	private String url;

	private String imgUrl;

	public ShareContentWebPage(String title, String content, String url, String imgUrl) {
		this.title = title;
		this.content = content;
		this.url = url;
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
