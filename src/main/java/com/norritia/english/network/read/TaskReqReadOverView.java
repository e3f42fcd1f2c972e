/*
 * Fetches the reading overview of one course with the user's token and stores the reply in
 * CacheBeans as readListData; a null reply or nonzero code returns false and keeps the earlier
 * data.
 */
package com.norritia.english.network.read;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.ReadInitResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

// 阅读课程概览
public class TaskReqReadOverView extends BaseTask<String, Void, Boolean> {

	public TaskReqReadOverView(int taskNo, CallbackNoticeView<Void, Boolean> listener, String... params) {
		super(taskNo, listener, params);
	}

	/**
	 * params[0] is the type2 clientId of the lesson. The overview holds the lesson's readings too.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		ReadInitResult result = HttpReqFactory.getServerResultByToken(ReadInitResult.class, "/rest/read/overview",
				new ReqParam("type2Id", params[0]));
		if (result == null || result.getCode() != 0) {
			return false;
		}
		// Shares this slot with TaskReqReadListNew, so the last of the two tasks to finish sets
		// the cached list.
		GlobalRes.getInstance().getBeans().setReadListData(result);
		return true;
	}
}
