/*
 * Background task that requests the share result endpoint with no parameters and reports only
 * whether a reply arrived with code 0. The parsed ShareResult is not kept.
 */
package com.norritia.english.network.share;

import com.norritia.english.entity.server.share.ShareResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqShareInviteNo extends BaseTask<Long, Void, Boolean>{

	public TaskReqShareInviteNo(int taskNo,
			CallbackNoticeView<Void, Boolean> listener, Long... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected Boolean doInBackground(Long... params) {
		ShareResult shareResult =
				HttpReqFactory.getServerResultByToken(ShareResult.class, "/rest/share/result");
		// A null reply or a nonzero code gives false, and anything else gives true.
		if (shareResult == null || shareResult.getCode() != 0) {
			return false;
		} else {
			return true;
		}
	}

}
