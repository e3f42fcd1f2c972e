/*
 * Bundles what the login call returns on top of the inherited code and message: session token,
 * first-login and activity flags, a course authority string, user info and settings, payment data,
 * the course tree, client ids, a level-test survey, pop-up ads and shop ads. Its list fields start
 * as null, so popAds, shopAds and clientIds need null checks before use. Only first, infoData and
 * investigateData can be replaced after creation.
 */
package com.norritia.english.entity.server.login;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.game.levelTest.entity.InvestigateData;
import com.norritia.english.entity.server.ad.PopADData;
import com.norritia.english.entity.server.lesson.LessonData;
import com.norritia.english.entity.server.shop.PayData;
import com.norritia.english.entity.server.shop.ShopADData;
import com.norritia.english.entity.server.user.InfoData;
import com.norritia.english.entity.server.user.SettingsData;

import java.util.List;

/**
 * 登录返回的数据
 */
public class LoginResult extends RestResult {

	private String token;

	/** 首次登录, 需要设置等级 */
	private boolean first;

	private boolean activity;

	/**
	 * Kept as a raw string; nothing in this class parses it.
	 */
	private String type2Authority;

	private InfoData infoData;

	private SettingsData settingsData;

	private PayData payData;

	private LessonData lessonData;

	private List<String> clientIds;

	private InvestigateData investigateData;
	private List<PopADData> popAds;

	private List<ShopADData> shopAds;

	public String getToken() {
		return token;
	}

	public boolean getFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean isActivity() {
		return activity;
	}

	public String getType2Authority() {
		return type2Authority;
	}

	public InfoData getInfoData() {
		return infoData;
	}

	public void setInfoData(InfoData infoData) {
		this.infoData = infoData;
	}

	public SettingsData getSettingsData() {
		return settingsData;
	}

	public PayData getPayData() {
		return payData;
	}

	public LessonData getLessonData() {
		return lessonData;
	}

	public List<String> getClientIds() {
		return clientIds;
	}

	public InvestigateData getInvestigateData() {
		return investigateData;
	}

	public void setInvestigateData(InvestigateData investigateData) {
		this.investigateData = investigateData;
	}

	public List<PopADData> getPopAds() {
		return popAds;
	}

	public List<ShopADData> getShopAds() {
		return shopAds;
	}
}
