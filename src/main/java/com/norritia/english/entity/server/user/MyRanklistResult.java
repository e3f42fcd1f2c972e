/*
 * Reply to the own-rank request: adds the user's latest InfoData to the RestResult code, and
 * TaskReqMyRanklist treats a null one as failure.
 */
package com.norritia.english.entity.server.user;

import com.norritia.english.entity.server.RestResult;

/**
 * 我的排名信息: 最新的个人信息
 */
public class MyRanklistResult extends RestResult {

	private InfoData infoData;

	public InfoData getInfoData() {
		return infoData;
	}
}
