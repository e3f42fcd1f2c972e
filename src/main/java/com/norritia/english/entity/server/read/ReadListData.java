package com.norritia.english.entity.server.read;

/**
 * 阅读列表中的一篇
 */
public class ReadListData {
	/**
	 * Boxed. Compare against ReadInitResult.DEFAULT_READNO with equals.
	 */
	private Long readNo;
	private String title;
	private String img;

	public Long getReadNo() {
		return readNo;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}
}
