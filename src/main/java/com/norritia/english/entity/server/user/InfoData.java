/*
 * Holds the signed-in user's profile, points, the two balances, sign-in streak, daily rewards and
 * membership in one plain bean. MyRanklistResult carries one, and TaskReqMyRanklist stores it into
 * the login data in CacheBeans. Identity fields (user number, login name, name, head URL, role,
 * VIP goods id) have only getters, while the counters, balances, streak, last sign-in, membership,
 * wechatNo and rewards also have setters. Initial values keep role empty rather than null, money
 * at 0 and vip at noVip until something replaces them.
 */
package com.norritia.english.entity.server.user;

import com.norritia.english.config.ConfigConstants.Vip;

import com.norritia.english.view.component.dialog.DialogContinuousCheckFragment.MyNameValuePair;

import java.util.Date;
import java.util.List;

/**
 * 用户个人信息
 */
public class InfoData {

	private Long userNo;

	private String loginName;

	private String name;

	private String headUrl;

	private int level;

	/**
	 * Starts as an empty string, so reading role before any value is set gives "" rather than
	 * null.
	 */
	private String role = "";

	private String wechatNo;

	private int score;

	private int weekScore;

	/** 奖学金余额 */
	private Double money = 0d;

	/** 金币 */
	private int money2;

	private int keyNum;

	private int continuousLoginDayNum;

	private Date lastSignInTime;

	/**
	 * Starts at Vip.noVip so a profile without membership still has a value, though setVip can
	 * still store null.
	 */
	private Vip vip = Vip.noVip;

	private Long vipGoodsId;

	/** 连续签到 1 到 7 天的奖励 */
	private List<MyNameValuePair> dailyRewards;

	public Long getUserNo() {
		return userNo;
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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getRole() {
		return role;
	}

	public String getWechatNo() {
		return wechatNo;
	}

	public void setWechatNo(String wechatNo) {
		this.wechatNo = wechatNo;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getWeekScore() {
		return weekScore;
	}

	public void setWeekScore(int weekScore) {
		this.weekScore = weekScore;
	}

	/**
	 * Boxed Double: it starts at 0, but setMoney accepts null, and unboxing a null result throws
	 * NullPointerException.
	 */
	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public int getMoney2() {
		return money2;
	}

	public void setMoney2(int money2) {
		this.money2 = money2;
	}

	public int getKeyNum() {
		return keyNum;
	}

	public void setKeyNum(int keyNum) {
		this.keyNum = keyNum;
	}

	public int getContinuousLoginDayNum() {
		return continuousLoginDayNum;
	}

	public void setContinuousLoginDayNum(int continuousLoginDayNum) {
		this.continuousLoginDayNum = continuousLoginDayNum;
	}

	public Date getLastSignInTime() {
		return lastSignInTime;
	}

	public void setLastSignInTime(Date lastSignInTime) {
		this.lastSignInTime = lastSignInTime;
	}

	public Vip getVip() {
		return vip;
	}

	public void setVip(Vip vip) {
		this.vip = vip;
	}

	public Long getVipGoodsId() {
		return vipGoodsId;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public List<MyNameValuePair> getDailyRewards() {
		return dailyRewards;
	}

	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setDailyRewards(List<MyNameValuePair> dailyRewards) {
		this.dailyRewards = dailyRewards;
	}
}
