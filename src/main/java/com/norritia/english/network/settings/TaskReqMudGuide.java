/*
 * Background task that calls the mud type settings endpoint with no request parameters and returns
 * true only when the reply has code 0.
 */
package com.norritia.english.network.settings;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

// 泥泞小路引导
public class TaskReqMudGuide extends BaseTask<String, Void, Boolean>{

	public TaskReqMudGuide(int taskNo,
			CallbackNoticeView<Void, Boolean> listener, String... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// The String params given to the constructor play no part in this request.
		RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class, "/rest/settings/mudType");
		if (result == null || result.getCode() != 0) {
			return false;
		} else {
			return true;
		}
	}

}
