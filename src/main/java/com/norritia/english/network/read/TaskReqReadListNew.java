/*
 * Fetches the reading list of one course with the user's token and stores the reply in CacheBeans
 * as readListData; a null reply or nonzero code returns false.
 */
package com.norritia.english.network.read;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.ReadInitResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

// 课程的阅读列表
public class TaskReqReadListNew extends BaseTask<String, Void, Boolean> {

	public TaskReqReadListNew(int taskNo, CallbackNoticeView<Void, Boolean> listener, String... params) {
		super(taskNo, listener, params);
	}

	/**
	 * params[0] is the type2 clientId of the lesson.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		ReadInitResult result = HttpReqFactory.getServerResultByToken(ReadInitResult.class, "/rest/read/list",
				new ReqParam("type2Id", params[0]));
		if (result == null || result.getCode() != 0) {
			return false;
		}
		// The same slot TaskReqReadOverView writes, so whichever of the two finishes last decides
		// what is cached.
		GlobalRes.getInstance().getBeans().setReadListData(result);
		return true;
	}
}
