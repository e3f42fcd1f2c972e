/*
 * Fetches group messages from /rest/msg/group in the background with the token-authenticated
 * request, sending the second task parameter as the timestamp; the first parameter is not read
 * here.
 */
package com.norritia.english.network.msg;

import com.norritia.english.entity.server.msg.UserClassGroupResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqGroupMsg extends BaseTask<Object, Void, UserClassGroupResult> {

	public TaskReqGroupMsg(int type, CallbackNoticeView<Void, UserClassGroupResult> callbackNoticeView, Object... vParams) {
		super(type, callbackNoticeView, vParams);
	}

	@Override
	protected UserClassGroupResult doInBackground(Object... params) {
		UserClassGroupResult result = HttpReqFactory.getServerResultByToken(UserClassGroupResult.class
				, "/rest/msg/group"
				, new HttpReqFactory.ReqParam("timestamp", params[1])
		);
		// A missing response and any nonzero code both become null.
		return result != null && result.getCode()==0 ? result : null;
	}

}
