/*
 * Background task that, when the cached group data holds at least one class, sends the first
 * class's number to the rewards receive endpoint and returns true. With no cached class it sends
 * nothing and returns false.
 */
package com.norritia.english.network.rewards;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.group.MyGroupListResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

// 分享
public class TaskReqShareRewards extends BaseTask<Void, Void, Boolean>{

	public TaskReqShareRewards(int taskNo,
			CallbackNoticeView<Void, Boolean> listener, Void... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		MyGroupListResult groupInfos =
				GlobalRes.getInstance().getBeans().getMyGroupDatas();
		// The checks run left to right, so get(0) is reached only after missing data, a null list
		// and an empty list have each been ruled out.
		if (groupInfos != null && groupInfos.getClassInfos() != null 
				&& groupInfos.getClassInfos().size() != 0) {
			// No result type is passed and the return value is not read, so the true below does
			// not depend on the server's reply.
			HttpReqFactory.getServerResultByToken(null, "/rest/rewards/receive/user",
					new ReqParam("classNo", groupInfos.getClassInfos().get(0).getClassNo()));
		} else {
			return false;
		}
		return true;
	}

}
