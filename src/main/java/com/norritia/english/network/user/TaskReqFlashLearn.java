/*
 * Background task that requests a random word with no request parameters. It returns the parsed
 * UserWordResult, or null when the reply is missing or its code is nonzero.
 */
package com.norritia.english.network.user;

import com.norritia.english.entity.server.user.UserWordResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

// 闪记随机单词
public class TaskReqFlashLearn extends BaseTask<Object, Void, UserWordResult>{

	public TaskReqFlashLearn(int taskNo,
			CallbackNoticeView<Void, UserWordResult> listener, Object... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected UserWordResult doInBackground(Object... params) {
		UserWordResult resultInfo = HttpReqFactory.getServerResultByToken(UserWordResult.class, "/api/v1.0/random/word");
		// Both failure cases collapse to null, which the listener must check for.
		if (resultInfo == null || resultInfo.getCode() != 0) {
			resultInfo = null;
		}
		return resultInfo;
	}

}
