/*
 * Logs in with the login name and password held in CacheBeans and hands the reply to save, which
 * TaskReqOAuth and TaskReqRegister call as well. save writes the login data, the returned login
 * name, the unlocked lessons and the settings into CacheBeans, in that order, and reports whether
 * it did.
 */
package com.norritia.english.network.login;

import com.norritia.english.cache.CacheBeans;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.login.LoginResult;
import com.norritia.english.entity.server.user.SettingsData;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

/**
 * 用户名密码登录, 账号取自 CacheBeans
 */
public class TaskReqLogin extends BaseTask<Void, Void, Boolean> {

	public TaskReqLogin(int tag, ITaskCallback<Boolean> callback, Void... params) {
		super(tag, callback, params);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		CacheBeans beans = GlobalRes.getInstance().getBeans();
		return save(HttpReqFactory.getServerResultByToken(LoginResult.class, "/api/v1.0/login",
				new ReqParam("loginName", beans.getLoginName()), new ReqParam("password", beans.getPassword())));
	}

	/**
	 * 保存登录数据, 返回是否成功
	 */
	static boolean save(LoginResult result) {
		// On failure nothing in CacheBeans is touched, so an earlier login stays in place.
		if (result == null || result.getCode() != 0) {
			return false;
		}
		CacheBeans beans = GlobalRes.getInstance().getBeans();
		beans.setLoginData(result);
		// The stored login name becomes the one in the reply's InfoData; getInfoData() must not be
		// null here.
		beans.setLoginName(result.getInfoData().getLoginName());
		beans.setUnlockDatas(result.getLessonData());
		// getSettingsData() must not be null either, or copying the four settings throws; mudType
		// is not copied.
		SettingsData settings = result.getSettingsData();
		beans.setSpeechEnabled(settings.getSpeech());
		beans.setFlashLearn(settings.getFlashLearn());
		beans.setFlashLearnShock(settings.getFlashLearnShock());
		beans.setFlashLearnTime(settings.getFlashLearnTime());
		return true;
	}
}
