/*
 * Loads the unit list for the course whose id is held in the shared CacheBeans and stores the list
 * back there, so the caller must set currentType2Id first. The result is true only when the server
 * replied with code 0, which is also the only case where type4Datas is replaced.
 */
package com.norritia.english.task;

import com.norritia.english.cache.CacheBeans;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.lesson.Type4sResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

/**
 * 当前课程 (beans.currentType2Id) 的单元列表, 结果存为 beans.type4Datas
 */
public class TaskGetType4sByType2Id extends BaseTask<Void, Void, Boolean> {

	public TaskGetType4sByType2Id(int tag, CallbackNoticeView<Void, Boolean> callback, Void... params) {
		super(tag, callback, params);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		CacheBeans beans = GlobalRes.getInstance().getBeans();
		Type4sResult result = HttpReqFactory.getServerResultByToken(Type4sResult.class,
				"/api/v1.0/lesson/type4s", new ReqParam("type2Id", beans.getCurrentType2Id()));
		// A null result or a non-zero code leaves the cached type4Datas untouched.
		if (result == null || result.getCode() != 0) {
			return false;
		}
		beans.setType4Datas(result.getType4s());
		return true;
	}
}
