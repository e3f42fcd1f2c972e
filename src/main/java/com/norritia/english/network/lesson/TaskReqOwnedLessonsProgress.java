/*
 * Fetches the user's lessons with their last study records and stores the reply's dto in
 * CacheBeans as myLessonDTO.
 */
package com.norritia.english.network.lesson;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.lesson.MyLessonsResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

/**
 * 我的课程及各课程最后的学习记录, 结果存为 beans.myLessonDTO
 */
public class TaskReqOwnedLessonsProgress extends BaseTask<Void, Void, Boolean> {

	public TaskReqOwnedLessonsProgress(int tag, CallbackNoticeView<Void, Boolean> callback, Void... params) {
		super(tag, callback, params);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		MyLessonsResult result = HttpReqFactory.getServerResultByToken(MyLessonsResult.class,
				"/api/v1.0/lesson/owned");
		if (result == null || result.getCode() != 0) {
			return false;
		}
		// The dto is stored even when null, replacing any earlier value.
		GlobalRes.getInstance().getBeans().setMyLessonDTO(result.getDto());
		return true;
	}
}
