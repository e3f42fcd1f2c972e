/*
 * Extends the common REST result with two client id strings and the currently unlocked lesson
 * data, each read through plain accessors.
 */
package com.norritia.english.entity.lesson;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.entity.server.lesson.LessonData;

public class LastCourseResult extends RestResult {
	private String type4ClientId;
	private String type5ClientId;
	/** 当前已解锁的课程 */
	private LessonData lessonData;
	/**
	 * No method in this class assigns the lesson data, so on a fresh instance this returns null.
	 */
	public LessonData getLessonData() {
		return lessonData;
	}
	public String getType5ClientId() {
		return type5ClientId;
	}
	public void setType5ClientId(String type5ClientId) {
		this.type5ClientId = type5ClientId;
	}
	public String getType4ClientId() {
		return type4ClientId;
	}
	public void setType4ClientId(String type4ClientId) {
		this.type4ClientId = type4ClientId;
	}
}
