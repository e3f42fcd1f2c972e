/*
 * Asks for progress in the course held in CacheBeans.currentType2Id and writes the returned type5
 * client id back as currentType5Id. Lessons listed in the reply are merged into the unlock map. A
 * null reply or nonzero code returns false and leaves CacheBeans unchanged.
 */
package com.norritia.english.network.lesson;

import com.norritia.english.cache.CacheBeans;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.lesson.LastCourseResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

/**
 * 当前课程 (beans.currentType2Id) 的学习进度, 结果存为 beans.currentType5Id
 */
public class TaskReqLessonProgress extends BaseTask<Void, Void, Boolean> {

	public TaskReqLessonProgress(int tag, CallbackNoticeView<Void, Boolean> callback, Void... params) {
		super(tag, callback, params);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		CacheBeans beans = GlobalRes.getInstance().getBeans();
		LastCourseResult result = HttpReqFactory.getServerResultByToken(LastCourseResult.class,
				"/api/v1.0/lesson/progress", new ReqParam("type2Id", beans.getCurrentType2Id()));
		if (result == null || result.getCode() != 0) {
			return false;
		}
		beans.setCurrentType5Id(result.getType5ClientId());
		// 登录后解锁的课 (如兑换码) 也算已解锁
		if (result.getLessonData() != null) {
			// putAll adds new keys and overwrites matching ones, while entries missing from the
			// reply stay; getUnlockDatas() must not be null here.
			beans.getUnlockDatas().getType5s().putAll(result.getLessonData().getType5s());
		}
		return true;
	}
}
