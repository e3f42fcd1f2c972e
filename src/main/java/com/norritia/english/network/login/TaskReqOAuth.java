/*
 * Signs in with the OAuth code stored in CacheBeans and hands the reply to TaskReqLogin.save, so a
 * successful third-party login fills the same cached data as a password login.
 */
package com.norritia.english.network.login;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.login.LoginResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

/**
 * 第三方账号 (微信) 登录, 授权码取自 CacheBeans
 */
public class TaskReqOAuth extends BaseTask<Void, Void, Boolean> {

	public TaskReqOAuth(int tag, ITaskCallback<Boolean> callback, Void... params) {
		super(tag, callback, params);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// A null or failed reply makes save return false without changing CacheBeans.
		return TaskReqLogin.save(HttpReqFactory.getServerResultByToken(LoginResult.class, "/api/v1.0/oauth",
				new ReqParam("code", GlobalRes.getInstance().getBeans().getOauthCode())));
	}
}
