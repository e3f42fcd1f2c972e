/*
 * Background task that sends the caller's code in params[0], together with the invitation code
 * from ConfigConstants.RewardsCode, to the rewards code endpoint. It returns true only when the
 * server replies with code 0.
 */
package com.norritia.english.network.rewards;

import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

// 填写激活码
public class TaskReqRewardsCode extends BaseTask<Object, Void, Boolean>{

	public TaskReqRewardsCode(int taskNo,
			CallbackNoticeView<Void, Boolean> listener, Object... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class, "/rest/rewards/code",
				new ReqParam("rewardsCode", ConfigConstants.RewardsCode.invitationCode),
				new ReqParam("code", params[0]));
		// A null reply and a nonzero code are treated alike: both give false.
		if (result == null || result.getCode() != 0) {
			return false;
		} else {
			return true;
		}
	}

}
