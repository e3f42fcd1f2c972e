/*
 * One article paragraph with its plain text, a display text and an image; only content2 can be
 * replaced after creation.
 */
package com.norritia.english.entity.server.read;

/**
 * 文章段落；content2 为显示用（带翻译）的文字
 */
public class ReadContentData {
	private String content;
	private String content2;
	private String img;

	public String getContent() {
		return content;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public String getImg() {
		return img;
	}
}
