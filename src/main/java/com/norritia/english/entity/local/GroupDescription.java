/*
 * Holder for one image string of a group description, with a getter and a setter.
 */
package com.norritia.english.entity.local;

/**
 * 群组描述 (json 中的 img)
 */
public class GroupDescription {

	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
