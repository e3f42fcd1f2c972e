package com.norritia.english.entity.server.user;

/**
 * 用户设置
 */
public class SettingsData {

	/** 是否已完成 mud 游戏引导 */
	private boolean mudType;

	public boolean getMudType() {
		return mudType;
	}

	public void setMudType(boolean mudType) {
		this.mudType = mudType;
	}
}
