/*
 * Holds a reading's title and id, exposed through getters only.
 */
package com.norritia.english.entity.server.lesson;

/**
 * 阅读课程的学习记录
 */
public class ReadDTO {

	private String title;

	private Long readId;

	public String getTitle() {
		return title;
	}

	public Long getReadId() {
		return readId;
	}
}
