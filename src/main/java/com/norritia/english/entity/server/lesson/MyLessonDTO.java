/*
 * Wraps a string-keyed map of owned courses that starts empty and has no setter.
 */
package com.norritia.english.entity.server.lesson;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的课程: 已拥有的课程及其最后学习记录 (key 为 clientId)
 */
public class MyLessonDTO {

	private Map<String, Type2Data> type2s = new HashMap<String, Type2Data>();

	public Map<String, Type2Data> getType2s() {
		return type2s;
	}
}
