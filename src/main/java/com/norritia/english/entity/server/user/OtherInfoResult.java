/*
 * Reply to a user lookup: the RestResult code plus one OtherInfoData, which stays null if the
 * reply carries none.
 */
package com.norritia.english.entity.server.user;

import com.norritia.english.entity.server.RestResult;

/**
 * 查看其他用户
 */
public class OtherInfoResult extends RestResult {

	private OtherInfoData infoData;

	public OtherInfoData getInfoData() {
		return infoData;
	}
}
