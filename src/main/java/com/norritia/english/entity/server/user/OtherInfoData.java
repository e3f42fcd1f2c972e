/*
 * Describes another user: identity, avatar, sex, membership, score, signature and their relation
 * to the current user. SearchUserResult holds a list of these and OtherInfoResult a single one.
 */
package com.norritia.english.entity.server.user;

import com.norritia.english.config.ConfigConstants.FriendType;
import com.norritia.english.config.ConfigConstants.Vip;

/**
 * 其他用户的信息
 */
public class OtherInfoData {

	private Long userNo;

	private String loginName;

	private String name;

	private String headUrl;

	/**
	 * Boxed Integer, so null means no value was given and unboxing it directly throws
	 * NullPointerException.
	 */
	private Integer sex;

	private Vip vip;

	private Integer score;

	private String signature;

	/**
	 * Defaults to stranger, so an instance with no relation filled in still reads as stranger.
	 */
	private FriendType friendType = FriendType.stranger;

	public Long getUserNo() {
		return userNo;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Vip getVip() {
		return vip;
	}

	public void setVip(Vip vip) {
		this.vip = vip;
	}

	public Integer getScore() {
		return score;
	}

	public String getSignature() {
		return signature;
	}

	public FriendType getFriendType() {
		return friendType;
	}
}
