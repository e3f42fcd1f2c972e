/*
 * Search reply: the RestResult code plus the matching users as OtherInfoData, a list that can be
 * null as well as empty.
 */
package com.norritia.english.entity.server.user;

import com.norritia.english.entity.server.RestResult;

import java.util.List;

/**
 * 查找用户
 */
public class SearchUserResult extends RestResult {

	private List<OtherInfoData> infoData;

	public List<OtherInfoData> getInfoData() {
		return infoData;
	}
}
