/*
 * One cached friend record, tied to the owning user's login name, with plain getters and setters.
 * A few setters convert stored numeric or nullable values into the field types.
 */
package com.norritia.english.entity.local;

/**
 * 本地好友 (表 ss_friend_data_cache_table 的一行)
 */
public class LocalFriends {

	/**
	 * Login name of the owner of this row, separate from the friend's own loginName.
	 */
	private String myLoginName;
	private Long id;
	private String loginName;
	private String name;
	private String headImg;
	private int sex;
	private int vip;
	private int type;
	private int versionNo;
	private String applyMsg;
	private Long createTime;
	private boolean unread;
	private String initialLetter;

	public String getMyLoginName() {
		return myLoginName;
	}

	public void setMyLoginName(String myLoginName) {
		this.myLoginName = myLoginName;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		// A null sex becomes 0, so unboxing into the primitive field cannot fail.
		this.sex = sex == null ? 0 : sex;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(int versionNo) {
		this.versionNo = versionNo;
	}

	public String getApplyMsg() {
		return applyMsg;
	}

	public void setApplyMsg(String applyMsg) {
		this.applyMsg = applyMsg;
	}

	public Long getCreateTime() {
		return createTime;
	}

	/**
	 * Takes a primitive long while the getter returns Long, so getCreateTime returns null only
	 * until this setter has been called.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public void setUnread(int unread) {
		// Integer form for numeric stored values: any non-zero value such as 1 means unread, and 0
		// means read.
		this.unread = unread != 0;
	}

	public String getInitialLetter() {
		return initialLetter;
	}

	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}
}
