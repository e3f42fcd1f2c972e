/*
 * Deletes, in the background, the reply whose number is held in GlobalRes as the current reply. It
 * does not read the task parameters and returns true only when the server answers with code 0.
 */
package com.norritia.english.network.post;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqReplyDelete extends BaseTask<Object, Void, Boolean> {

	public TaskReqReplyDelete(int type, CallbackNoticeView<Void, Boolean> callback, Object... vParams) {
		super(type, callback, vParams);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class
				, "/rest/post/reply/delete"
				, new HttpReqFactory.ReqParam("replyNo", GlobalRes.getInstance().getBeans().getCurrentReplyNo().intValue())
		);
		return result != null && result.getCode() == 0;
	}
	
}
