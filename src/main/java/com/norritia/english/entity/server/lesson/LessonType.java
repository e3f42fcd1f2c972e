/*
 * Describes one lesson category with sort order, name, icon, corner image and a new-flag;
 * instances sort ascending by sortNo.
 */
package com.norritia.english.entity.server.lesson;

/**
 * 课程类别 (主界面的一格)
 */
public class LessonType implements Comparable<LessonType> {

	private int sortNo;

	private String name;

	private String iconUrl;

	private String androidCornerUrl;

	/** null 或 1 (有新课程) */
	private Integer isNew;

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getAndroidCornerUrl() {
		return androidCornerUrl;
	}

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	/**
	 * Subtracts sort numbers, e.g. sortNo 2 against 5 gives -3, which puts 2 first.
	 */
	@Override
	public int compareTo(LessonType another) {
		return sortNo - another.sortNo;
	}
}
