/*
 * Result carrying a list of ClassInfo entries, which starts empty rather than null before any
 * values are filled in.
 */
package com.norritia.english.entity.server.group;

import com.norritia.english.entity.server.RestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级列表 (推荐班级, 查找班级)
 */
public class SearchClassResult extends RestResult {

	private List<ClassInfo> classInfos = new ArrayList<ClassInfo>();

	public List<ClassInfo> getClassInfos() {
		return classInfos;
	}
}
