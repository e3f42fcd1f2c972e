/*
 * Describes one course: id, name, display style, enabled and access flags, new and recommend
 * markers, icon addresses, last study record and category. displayType defaults to displayType1
 * and enabled to true, so a course with those values unset shows in the first style and counts as
 * enabled.
 */
package com.norritia.english.entity.server.lesson;

/**
 * 一门课程
 */
public class Type2Data implements Comparable<Type2Data> {

	public enum DisplayType {
		displayType1, displayType2, displayType3, displayType4, displayType5, displayType6, displayType7
	}

	private String clientId;

	private String name;

	private DisplayType displayType = DisplayType.displayType1;

	private boolean enabled = true;

	/**
	 * Among the flags, only hasAuth and isNew can be changed after creation.
	 */
	private boolean hasAuth;

	/** null 或 1 (新课程) */
	private Integer isNew;

	private int recommend;

	private String iconUrl1;

	private String iconUrl2;

	private String iconUrl3;

	private String iconUrl4;

	private String icon2Url1;

	private LastCourseDTO lastCourseDto;

	private LessonType lessonType;

	public String getClientId() {
		return clientId;
	}

	public String getName() {
		return name;
	}

	public DisplayType getDisplayType() {
		return displayType;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public boolean getHasAuth() {
		return hasAuth;
	}

	public void setHasAuth(boolean hasAuth) {
		this.hasAuth = hasAuth;
	}

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	public int getRecommend() {
		return recommend;
	}

	public String getIconUrl1() {
		return iconUrl1;
	}

	public String getIconUrl2() {
		return iconUrl2;
	}

	public String getIconUrl3() {
		return iconUrl3;
	}

	public String getIconUrl4() {
		return iconUrl4;
	}

	public String getIcon2Url1() {
		return icon2Url1;
	}

	public LastCourseDTO getLastCourseDto() {
		return lastCourseDto;
	}

	public LessonType getLessonType() {
		return lessonType;
	}

	/**
	 * Subtracts this recommend from the other's, so recommend 3 against 1 gives 1 - 3 = -2 and the
	 * course with 3 sorts first.
	 */
	@Override
	public int compareTo(Type2Data another) {
		return another.recommend - recommend;
	}
}
