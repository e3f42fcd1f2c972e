/*
 * Registers with the login name and password held in CacheBeans and passes the reply to
 * TaskReqLogin.save.
 */
package com.norritia.english.network.login;

import com.norritia.english.cache.CacheBeans;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.login.LoginResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

/**
 * 注册并登录, 账号取自 CacheBeans
 */
public class TaskReqRegister extends BaseTask<Void, Void, Boolean> {

	public TaskReqRegister(int tag, ITaskCallback<Boolean> callback, Void... params) {
		super(tag, callback, params);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		CacheBeans beans = GlobalRes.getInstance().getBeans();
		// Same parameters as login; on success save stores the reply as the current login, so the
		// new account is signed in straight away.
		return TaskReqLogin.save(HttpReqFactory.getServerResultByToken(LoginResult.class, "/api/v1.0/register",
				new ReqParam("loginName", beans.getLoginName()), new ReqParam("password", beans.getPassword())));
	}
}
