/*
 * Background task that sends params[0] as the attention number to the blacklist removal endpoint
 * and returns true only when the server replies with code 0.
 */
package com.norritia.english.network.secretmsg;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

public class TaskReqBlacklistRemove extends BaseTask<Object, Void, Boolean>{

	public TaskReqBlacklistRemove(int taskNo,
			CallbackNoticeView<Void, Boolean> listener, Object... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class, "/rest/blacklist/remove",
				new ReqParam("attentionNo", params[0]));
		// A null reply is handled the same as a nonzero code: both give false.
		if (result == null || result.getCode() != 0) {
			return false;
		} else {
			return true;
		}
	}

}
