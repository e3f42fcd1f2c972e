/*
 * User settings that come with the login reply. TaskReqLogin.save copies speech and the three
 * flash-learning values into CacheBeans, while mudType is read and written only through its own
 * getter and setter.
 */
package com.norritia.english.entity.server.user;

import com.norritia.english.config.ConfigConstants.Derail;

/**
 * 用户设置
 */
public class SettingsData {

	/** 是否已完成 mud 游戏引导 */
	private boolean mudType;

	/** 语音 */
	private boolean speech = true;

	/** 闪学, 闪学振动, 闪学频率 */
	private Derail flashLearn = Derail.off;

	/**
	 * Starts off, like flashLearn.
	 */
	private Derail flashLearnShock = Derail.off;

	/**
	 * Starts at 0 until a value is filled in.
	 */
	private int flashLearnTime;

	public boolean getMudType() {
		return mudType;
	}

	public void setMudType(boolean mudType) {
		this.mudType = mudType;
	}

	public boolean getSpeech() {
		return speech;
	}

	public Derail getFlashLearn() {
		return flashLearn;
	}

	public Derail getFlashLearnShock() {
		return flashLearnShock;
	}

	public int getFlashLearnTime() {
		return flashLearnTime;
	}
}
