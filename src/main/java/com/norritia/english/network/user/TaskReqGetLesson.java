/*
 * Background task that sends the code in params[0] to the preferential endpoint with codeType
 * fixed at 0. It returns true only when the server replies with code 0.
 */
package com.norritia.english.network.user;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

// 激活码信息
public class TaskReqGetLesson extends BaseTask<Object, Void, Boolean>{

	public TaskReqGetLesson(int taskNo,
			CallbackNoticeView<Void, Boolean> listener, Object... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// codeType is always 0 here, so callers cannot choose another type through this task.
		RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class, "/api/v1.1/preferential",
				new ReqParam("code", params[0]),
				new ReqParam("codeType", 0));
		if (result == null || result.getCode() != 0) {
			return false;
		} else {
			return true;
		}
	}
}
