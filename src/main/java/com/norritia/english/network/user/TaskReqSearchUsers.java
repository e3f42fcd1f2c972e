/*
 * Background task that searches users by the name in params[0]. It returns the list of matching
 * profiles from the reply, or null when the reply is missing or its code is nonzero.
 */
package com.norritia.english.network.user;

import com.norritia.english.entity.server.user.OtherInfoData;
import com.norritia.english.entity.server.user.SearchUserResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

import java.util.List;

// 搜索用户
public class TaskReqSearchUsers extends BaseTask<String, Void, List<OtherInfoData>>{

	/**
	 * This constructor takes an ITaskCallback, while every other task in this set takes a
	 * CallbackNoticeView.
	 */
	public TaskReqSearchUsers(int taskNo,
			ITaskCallback<List<OtherInfoData>> listener, String... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected List<OtherInfoData> doInBackground(String... params) {
		String nickName = params[0];
		SearchUserResult resultData = HttpReqFactory.getServerResultByToken(SearchUserResult.class, "/rest/user/search",
				new ReqParam("name", nickName));
		if (resultData == null || resultData.getCode() != 0) {
			return null;
		}
		// The list is returned exactly as the reply holds it, so callers must handle whatever
		// getInfoData() gives, beyond the null returned above for failure.
		return resultData.getInfoData();
	}
}
