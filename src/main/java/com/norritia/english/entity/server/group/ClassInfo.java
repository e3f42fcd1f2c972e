/*
 * Holds a class's name; only a getter is provided, and nothing here sets it.
 */
package com.norritia.english.entity.server.group;

/**
 * 班级
 */
public class ClassInfo {

	private String name;

	public String getName() {
		return name;
	}
}
