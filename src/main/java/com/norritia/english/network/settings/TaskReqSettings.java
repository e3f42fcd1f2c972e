/*
 * Sends three user settings to /rest/settings on a background thread and reports true only when
 * the server replies with code 0.
 */
package com.norritia.english.network.settings;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

/**
 * 用户设置: params 依次为 闪学, 语音, 课程提示, 为 null 的不修改
 */
public class TaskReqSettings extends BaseTask<Object, Void, Boolean> {

	public TaskReqSettings(int tag, CallbackNoticeView<Void, Boolean> callback, Object... params) {
		super(tag, callback, params);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// HttpReqFactory drops a null value from the form body, so the server gets no field for
		// that setting. All three positions must still be passed.
		RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class, "/rest/settings",
				new ReqParam("flashLearn", params[0]), new ReqParam("speech", params[1]),
				new ReqParam("lessonTips", params[2]));
		return result != null && result.getCode() == 0;
	}
}
