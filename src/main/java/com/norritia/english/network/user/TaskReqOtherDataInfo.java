/*
 * Background task that looks up another user by the user number in params[0] and stores the parsed
 * profile in the global beans. If the profile's login name differs from the logged-in user's, it
 * also adds the profile to the chat cache. A null reply or a nonzero code returns false and
 * touches neither store.
 */
package com.norritia.english.network.user;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.entity.server.user.OtherInfoResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

public class TaskReqOtherDataInfo extends BaseTask<Long, Void, Boolean>{

	public TaskReqOtherDataInfo(int taskNo,
			CallbackNoticeView<Void, Boolean> listener, Long... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected Boolean doInBackground(Long... params) {
		OtherInfoResult resultData = HttpReqFactory.getServerResultByToken(OtherInfoResult.class,
				"/rest/user/browse",
				new ReqParam("userNo", params[0]));
		if (resultData == null || resultData.getCode() != 0) {
			return false;
		} else if (resultData != null) {
			// The profile is stored before the login-name check, so the beans hold it even when it
			// is the user's own account.
			GlobalRes.getInstance().getBeans().setOtherInfoData(resultData);
			// equals is called on the logged-in login name, so that value must be non-null.
			// getInfoData() must also be non-null after a code 0 reply.
			if (!GlobalRes.getInstance().getBeans().getLoginName().equals(resultData.getInfoData().getLoginName())) {
				CacheChat.getInstance().addCache(resultData.getInfoData());
			}
		}
		return true;
	}
}
