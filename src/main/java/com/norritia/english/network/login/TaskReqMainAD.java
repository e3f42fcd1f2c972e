/*
 * Fetches the launch advertisement with the user's token and gives back its MainAD, or null when
 * the reply is missing or has a nonzero code.
 */
package com.norritia.english.network.login;

import com.norritia.english.entity.MainAD;
import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

/**
 * 启动广告, 失败时返回 null
 */
public class TaskReqMainAD extends BaseTask<Void, Void, MainAD> {

	/**
	 * Reply wrapper read only in this class, through its private dto field.
	 */
	public static class MainADResult extends RestResult {
		private MainAD dto;
	}

	public TaskReqMainAD(int tag, ITaskCallback<MainAD> callback, Void... params) {
		super(tag, callback, params);
	}

	@Override
	protected MainAD doInBackground(Void... params) {
		MainADResult result = HttpReqFactory.getServerResultByToken(MainADResult.class, "/api/v1.0/mainAd");
		return result == null || result.getCode() != 0 ? null : result.dto;
	}
}
