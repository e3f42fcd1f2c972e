/*
 * Calls the addNice endpoint in the background for the post whose number is the first Long
 * parameter, and reports whether the call succeeded.
 */
package com.norritia.english.network.post;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqAddNice extends BaseTask<Long, Void, Boolean> {

	public TaskReqAddNice(int type, CallbackNoticeView<Void, Boolean> callback, Long... vParams) {
		super(type, callback, vParams);
	}

	@Override
	protected Boolean doInBackground(Long... params) {
		RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class
				, "/rest/post/addNice"
				, new HttpReqFactory.ReqParam("postNo", params[0].intValue())
		);
		// True only for a response with code 0.
		return result != null && result.getCode() == 0;
	}
	
}
