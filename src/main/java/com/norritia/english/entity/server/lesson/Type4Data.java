/*
 * One unit with id, name and its lessons as a Type5Data list that starts empty and has no setter.
 */
package com.norritia.english.entity.server.lesson;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程的一个单元 (type4) 及其中的课 (type5)
 */
public class Type4Data {

	private String clientId;

	private String name;

	private List<Type5Data> type5s = new ArrayList<Type5Data>();

	public String getClientId() {
		return clientId;
	}

	public String getName() {
		return name;
	}

	public List<Type5Data> getType5s() {
		return type5s;
	}
}
