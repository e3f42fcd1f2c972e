/*
 * Background task that sends three flash-learn setting values to the server and reports whether it
 * accepted them with code 0.
 */
package com.norritia.english.network.settings;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

//闪记设置
public class TaskReqFlashLearnSettings extends BaseTask<Object, Void, Boolean>{

	public TaskReqFlashLearnSettings(int taskNo,
			CallbackNoticeView<Void, Boolean> listener, Object... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// Callers must pass at least three params in this order: flashLearnDerail, shockDerail,
		// flashLearnTime. Passing fewer throws ArrayIndexOutOfBoundsException inside the
		// background method.
		RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class, "/rest/settings/flashLearn",
				new ReqParam("flashLearnDerail", params[0]), 
				new ReqParam("shockDerail", params[1]),
				new ReqParam("flashLearnTime", params[2]));
		// A null reply or a nonzero code gives false.
		if (result == null || result.getCode() != 0) {
			return false;
		} else {
			return true;
		}
	}

}
