/*
 * Fetches one reading with the user's token and stores the whole reply in CacheBeans as readData;
 * a null reply or nonzero code returns false and keeps the previous reading.
 */
package com.norritia.english.network.read;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.ReadResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

// 读取一篇阅读
public class TaskReqRead extends BaseTask<Object, Void, Boolean> {

	public TaskReqRead(int taskNo, CallbackNoticeView<Void, Boolean> listener, Object... params) {
		super(taskNo, listener, params);
	}

	/**
	 * params[0] is the readNo. The reading is kept in the beans for the reading screens.
	 */
	@Override
	protected Boolean doInBackground(Object... params) {
		// params must hold at least one element, or reading params[0] throws.
		ReadResult result = HttpReqFactory.getServerResultByToken(ReadResult.class, "/rest/read/detail",
				new ReqParam("readNo", params[0]));
		if (result == null || result.getCode() != 0) {
			return false;
		}
		// Replaces any reading stored before.
		GlobalRes.getInstance().getBeans().setReadData(result);
		return true;
	}
}
