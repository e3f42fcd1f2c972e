/*
 * Background task that fetches the fans list with no request parameters. It returns the parsed
 * result, or null when the reply is missing or its code is nonzero.
 */
package com.norritia.english.network.secretmsg;

import com.norritia.english.entity.server.secretmsg.AttentionInfoResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqFans extends BaseTask<Object, Void, AttentionInfoResult>{

	public TaskReqFans(int taskNo,
			CallbackNoticeView<Void, AttentionInfoResult> listener, Object... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected AttentionInfoResult doInBackground(Object... params) {
		AttentionInfoResult result = HttpReqFactory.getServerResultByToken(AttentionInfoResult.class,
				"/rest/attetion/fanses");
		// Turning both failure cases into null leaves the listener a single check to make.
		if (result == null || result.getCode() != 0) {
			result = null;
		}
		return result;
	}

}
