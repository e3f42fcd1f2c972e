/*
 * Background task that sends the list of login names in params[0] to the users endpoint. The
 * parsed user data is neither stored nor returned, so the task reports only whether the reply had
 * code 0.
 */
package com.norritia.english.network.secretmsg;

import com.norritia.english.entity.server.secretmsg.UserResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

import java.util.List;

public class TaskReqOtherUserInfo extends BaseTask<List<String>, Void, Boolean>{

	public TaskReqOtherUserInfo(int taskNo,
			CallbackNoticeView<Void, Boolean> listener,
			List<String>... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected Boolean doInBackground(List<String>... params) {
		// The whole list goes as one request parameter, and an empty params array throws here.
		UserResult result = HttpReqFactory.getServerResultByToken(UserResult.class, "/api/v1.0/users",
				new ReqParam("loginNames", params[0]));
		// A null reply or a nonzero code gives false.
		if (result == null || result.getCode() != 0) {
			return false;
		} else {
			return true;
		}
	}

}
