/*
 * Background task that fetches the share result and, on a code 0 reply, stores it in the global
 * beans and returns true. On a null reply or a nonzero code it returns false.
 */
package com.norritia.english.network.share;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.share.ShareResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqShareResult extends BaseTask<Long, Void, Boolean>{

	public TaskReqShareResult(int taskNo,
			CallbackNoticeView<Void, Boolean> listener, Long... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected Boolean doInBackground(Long... params) {
		ShareResult shareResult =
				HttpReqFactory.getServerResultByToken(ShareResult.class, "/rest/share/result");
		if (shareResult == null || shareResult.getCode() != 0) {
			return false;
		} else if (shareResult != null) {
			// The store happens only on this branch, so a failed request leaves any previously
			// stored share result in place.
			GlobalRes.getInstance().getBeans().setShareResult(shareResult);
		}
		return true;
	}

}
