/*
 * One group member as sent by the server: id, login name, display name and avatar URL, read
 * through getters only.
 */
package com.norritia.english.entity.server.user;

/**
 * 群成员
 */
public class UserGroupDTO {

	private Long id;

	private String loginName;

	private String name;

	private String headUrl;

	public Long getId() {
		return id;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getName() {
		return name;
	}

	public String getHeadUrl() {
		return headUrl;
	}
}
