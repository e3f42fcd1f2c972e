/*
 * Posts one reading-answer result to /rest/read/result on a background thread through BaseTask and
 * turns the reply into a Boolean for the listener's refreshView: true only for a reply with code
 * 0.
 */
package com.norritia.english.network.read;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

// 提交阅读答题结果
public class TaskReqReadResult extends BaseTask<Object, Void, Boolean> {

	public TaskReqReadResult(int taskNo, CallbackNoticeView<Void, Boolean> listener, Object... params) {
		super(taskNo, listener, params);
	}

	/**
	 * params: readNo, rightNum, the chosen option indexes, the typed answers (one per question).
	 */
	@Override
	protected Boolean doInBackground(Object... params) {
		// Params are read by position, so callers must pass at least four. A null value is left
		// out of the form body, and a List value is sent as repeated fields.
		RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class, "/rest/read/result",
				new ReqParam("readNo", params[0]),
				new ReqParam("rightNum", params[1]),
				new ReqParam("answers", params[2]),
				new ReqParam("answerStr", params[3]));
		if (result == null || result.getCode() != 0) {
			return false;
		}
		return true;
	}
}
