/*
 * Logs out on the server and, only after it confirms with code 0, clears the cached login data and
 * password.
 */
package com.norritia.english.network.login;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

/**
 * 注销, 成功后清除登录数据
 */
public class TaskReqLogout extends BaseTask<Void, Void, Boolean> {

	public TaskReqLogout(int tag, ITaskCallback<Boolean> callback, Void... params) {
		super(tag, callback, params);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class, "/api/v1.0/logout");
		if (result == null || result.getCode() != 0) {
			return false;
		}
		// A failed request keeps the user logged in locally; the login name is kept either way.
		GlobalRes.getInstance().getBeans().setLoginData(null);
		GlobalRes.getInstance().getBeans().setPassword(null);
		return true;
	}
}
