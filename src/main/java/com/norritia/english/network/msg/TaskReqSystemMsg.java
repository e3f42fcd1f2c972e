/*
 * Fetches system messages from /rest/msg/system in the background with the token-authenticated
 * request, sending the second task parameter as the timestamp; the first parameter is not read
 * here.
 */
package com.norritia.english.network.msg;

import com.norritia.english.entity.server.msg.NoticeResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqSystemMsg extends BaseTask<Object, Void, NoticeResult> {

	public TaskReqSystemMsg(int type, CallbackNoticeView<Void, NoticeResult> callbackNoticeView, Object... vParams) {
		super(type, callbackNoticeView, vParams);
	}

	@Override
	protected NoticeResult doInBackground(Object... params) {
		NoticeResult result = HttpReqFactory.getServerResultByToken(NoticeResult.class
				, "/rest/msg/system"
				, new HttpReqFactory.ReqParam("timestamp", params[1])
				);
		// A missing response and any nonzero code both become null.
		return result != null && result.getCode()==0 ? result : null;
	}

}
