/*
 * Registers the device token given as the first parameter with /rest/push/register in the
 * background, and reports success as a boolean to an ITaskCallback.
 */
package com.norritia.english.network.push;

import com.norritia.english.entity.server.post.PostListResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqPushRegister extends BaseTask<Object, Void, Boolean> {

	public TaskReqPushRegister(int type, ITaskCallback<Boolean> callback, Object... vParams) {
		super(type, callback, vParams);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// The response is parsed as PostListResult, but only its code is read.
		PostListResult result = HttpReqFactory.getServerResultByToken(PostListResult.class
				, "/rest/push/register"
				, new HttpReqFactory.ReqParam("deviceToken", params[0])
		);
		return result != null && result.getCode() == 0;
	}
	
}
