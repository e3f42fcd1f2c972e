/*
 * Background task that sends a lesson type string to the lesson tips settings endpoint and returns
 * true only when the reply has code 0.
 */
package com.norritia.english.network.settings;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

// 关卡引导
public class TaskReqLessonTips extends BaseTask<String, Void, Boolean>{

	public TaskReqLessonTips(int taskNo,
			CallbackNoticeView<Void, Boolean> listener, String... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Only params[0] is sent, so any further strings are ignored. An empty params array throws
		// here.
		RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class, "/rest/settings/lessonTips",
				new ReqParam("lessonType", params[0]));
		// A null reply and a nonzero code both give false.
		if (result == null || result.getCode() != 0) {
			return false;
		} else {
			return true;
		}
	}

}
