/*
 * Background task that asks for the user's own ranking and replaces the InfoData inside the cached
 * login data with the one returned.
 */
package com.norritia.english.network.account;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.user.MyRanklistResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

/**
 * 我的排名信息, 用返回的个人信息更新 loginData.infoData
 */
public class TaskReqMyRanklist extends BaseTask<Void, Void, Boolean> {

	public TaskReqMyRanklist(int tag, CallbackNoticeView<Void, Boolean> callback, Void... params) {
		super(tag, callback, params);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		MyRanklistResult result = HttpReqFactory.getServerResultByToken(MyRanklistResult.class,
				"/api/v1.0/ranklist/my");
		// A reply without infoData counts as failure too, so this task never writes null into the
		// login data.
		if (result == null || result.getCode() != 0 || result.getInfoData() == null) {
			return false;
		}
		GlobalRes.getInstance().getBeans().getLoginData().setInfoData(result.getInfoData());
		return true;
	}
}
