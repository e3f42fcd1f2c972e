/*
 * Result listing joined classes; elements are typed as Object, so callers must cast them, and the
 * list starts empty.
 */
package com.norritia.english.entity.server.group;

import com.norritia.english.entity.server.RestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 我加入的班级
 */
public class MyGroupListResult extends RestResult {

	private List<Object> classInfos = new ArrayList<Object>();

	public List<Object> getClassInfos() {
		return classInfos;
	}
}
