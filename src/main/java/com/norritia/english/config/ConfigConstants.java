/*
 * Global settings held in static fields, most of them mutable so values such as the server
 * address, version numbers and share texts can be replaced at run time. Also holds small enums for
 * rewards, friend relations, VIP levels and on/off switches.
 */
package com.norritia.english.config;

/**
 * 全局配置
 */
public class ConfigConstants {

	/** 服务器地址, 启动时或测试中指向本机的服务 */
	public static String SERVER_URL = "http://127.0.0.1:8090";

	public static final String MAIN_AD_TIME = "5";

	public static int SHOP_VERSION = 1;
	public static int GIFT_VERSION = 1;
	public static String GIFT_CONTENT = "加入班级, 领取礼物";
	public static int NOTICE_VERSION = 0;
	public static int WELFARE_TYPE = 0;
	public static Long WELFARE_GOODSID = 0L;
	public static String WELFARE_CONTENT = "";
	public static String WELFARE_IMAGE_URL = "";

	public static String SHARE_TITLE7 = "我已连续签到XXX1天, 获得XXX2";
	public static String SHARE_CONTENT7 = "";
	public static String SHARE_URL7 = "";
	public static String SHARE_IMG7 = "";

	public enum RewardsCode {
		invitationCode
	}

	/** 好友关系, 以序号存入数据库 */
	public enum FriendType {
		/**
		 * Stored by ordinal, so inserting or reordering constants changes the meaning of saved
		 * rows; new constants belong at the end.
		 */
		stranger, friend, applyed, blackList
	}

	public enum Vip {
		noVip, vip, svip, fsvip
	}

	public enum Derail {
		on, off
	}
}
