/*
 * Holds the course tree as two string-keyed maps, type2s to Type2Data and type5s to strings; both
 * start empty, and only type2s can be replaced.
 */
package com.norritia.english.entity.server.lesson;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程树: type2 为课程, type5 为已解锁的单元
 */
public class LessonData {

	private Map<String, Type2Data> type2s = new HashMap<String, Type2Data>();

	private Map<String, String> type5s = new HashMap<String, String>();

	public Map<String, Type2Data> getType2s() {
		return type2s;
	}

	public void setType2s(Map<String, Type2Data> type2s) {
		this.type2s = type2s;
	}

	public Map<String, String> getType5s() {
		return type5s;
	}
}
