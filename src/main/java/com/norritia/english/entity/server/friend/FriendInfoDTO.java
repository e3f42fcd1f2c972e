/*
 * Describes one friend or other user, with login name, display name, avatar, sex, membership
 * level, relation type, request text and an unread flag. vip defaults to Vip.noVip and friendType
 * to FriendType.stranger, so an object whose values were never set reads as a non-member stranger.
 * id, loginName, friendType and currVersionNo have getters only.
 */
package com.norritia.english.entity.server.friend;

import com.norritia.english.config.ConfigConstants.FriendType;
import com.norritia.english.config.ConfigConstants.Vip;

import java.util.Date;

/**
 * 好友信息 (好友列表, 透传消息的 data)
 */
public class FriendInfoDTO {

	private Long id;

	private String loginName;

	private String name;

	private String headUrl;

	/**
	 * Boxed Integer, so it can be null when no sex is given; unboxing it without a check would
	 * throw.
	 */
	private Integer sex;

	private Vip vip = Vip.noVip;

	private FriendType friendType = FriendType.stranger;

	private String applyMsg;

	private Date updateTime;

	private long currVersionNo;

	private boolean unread;

	public Long getId() {
		return id;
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

	public FriendType getFriendType() {
		return friendType;
	}

	public String getApplyMsg() {
		return applyMsg;
	}

	public void setApplyMsg(String applyMsg) {
		this.applyMsg = applyMsg;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public long getCurrVersionNo() {
		return currVersionNo;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}
}
