/*
 * Calls /rest/push/unregister in the background with only the token-authenticated request and no
 * parameters. It reports success to an ITaskCallback, and true means a response with code 0.
 */
package com.norritia.english.network.push;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqPushUnregister extends BaseTask<Object, Void, Boolean> {

	public TaskReqPushUnregister(int type, ITaskCallback<Boolean> callback, Object... vParams) {
		super(type, callback, vParams);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class
				, "/rest/push/unregister"
		);
		return result != null && result.getCode() == 0;
	}
	
}
