/*
 * Result carrying a course's units as a Type4Data list that is empty rather than null by default.
 */
package com.norritia.english.entity.server.lesson;

import java.util.ArrayList;
import java.util.List;

import com.norritia.english.entity.server.RestResult;

/**
 * 课程的单元列表
 */
public class Type4sResult extends RestResult {

	private List<Type4Data> type4s = new ArrayList<Type4Data>();

	public List<Type4Data> getType4s() {
		return type4s;
	}
}
