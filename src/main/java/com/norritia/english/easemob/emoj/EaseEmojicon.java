/*
 * Emoji entry made of an identity code, a display name and a drawable resource id, with no
 * setters.
 */
package com.norritia.english.easemob.emoj;

/**
 * 表情
 */
public class EaseEmojicon {

	private String identityCode;
	private String name;
	/**
	 * Android drawable resource id.
	 */
	private int icon;

	public EaseEmojicon(String identityCode, String name, int icon) {
		this.identityCode = identityCode;
		this.name = name;
		this.icon = icon;
	}

	public String getIdentityCode() {
		return identityCode;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}
}
