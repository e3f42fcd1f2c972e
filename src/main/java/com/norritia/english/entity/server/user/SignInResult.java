/*
 * Sign-in reply: the new last sign-in time, score, week score and balance, each read-only here.
 */
package com.norritia.english.entity.server.user;

import com.norritia.english.entity.server.RestResult;

import java.util.Date;

/**
 * 签到结果
 */
public class SignInResult extends RestResult {

	private Date lastSignInTime;

	private int score;

	private int weekScore;

	private double money;

	/** 服务器签到时间与本地时间的差值 */
	private long clientLastSignIn;

	public Date getLastSignInTime() {
		return lastSignInTime;
	}

	public int getScore() {
		return score;
	}

	public int getWeekScore() {
		return weekScore;
	}

	public double getMoney() {
		return money;
	}

	/**
	 * The only setter, and clientLastSignIn has no getter in this class.
	 */
	public void setClientLastSignIn(long clientLastSignIn) {
		this.clientLastSignIn = clientLastSignIn;
	}
}
