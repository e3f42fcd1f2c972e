/*
 * Background task that looks up a user by the login name in params[0]. On a code 0 reply it stores
 * the profile and that user's number in the global beans and adds the profile to the chat cache.
 * For any name other than the logged-in user's, it also maps the searched name to a new empty
 * LocalFriends in the chat cache's user map. A null reply or a nonzero code returns false and
 * changes nothing.
 */
package com.norritia.english.network.user;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.entity.local.LocalFriends;
import com.norritia.english.entity.server.user.OtherInfoResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

public class TaskReqOtherDataInfoByLoginName extends BaseTask<String, Void, Boolean>{

	public TaskReqOtherDataInfoByLoginName(int taskNo,
			CallbackNoticeView<Void, Boolean> listener, String... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		OtherInfoResult resultData = HttpReqFactory.getServerResultByToken(OtherInfoResult.class,
				"/api/v1.0/user/browse",
				new ReqParam("searchLoginName", params[0]));
		if (resultData == null || resultData.getCode() != 0) {
			return false;
		} else if (resultData != null) {
			GlobalRes.getInstance().getBeans().setOtherInfoData(resultData);
			// After this line the current user number points at the user just looked up.
			GlobalRes.getInstance().getBeans().setCurrentUserNo(resultData.getInfoData().getUserNo());
			if (!GlobalRes.getInstance().getBeans().getLoginName().equals(resultData.getInfoData().getLoginName())) {
				// The key is the searched name from params[0], not the login name in the reply.
				// Putting the same key again replaces its entry.
				CacheChat.getInstance().getAllUsersMap().put(params[0], new LocalFriends());
			}
			// Unlike TaskReqOtherDataInfo, this adds the profile to the chat cache even when it is
			// the user's own.
			CacheChat.getInstance().addCache(resultData.getInfoData());
		}
		return true;
	}
}
