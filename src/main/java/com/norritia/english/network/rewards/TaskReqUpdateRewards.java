/*
 * Background task that makes no network call and only reports whether the cached group data holds
 * at least one class.
 */
package com.norritia.english.network.rewards;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.group.MyGroupListResult;
import com.norritia.english.support.service.BaseTask;

public class TaskReqUpdateRewards extends BaseTask<Void, Void, Boolean>{

	public TaskReqUpdateRewards(int taskNo,
			CallbackNoticeView<Void, Boolean> listener, Void... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		MyGroupListResult classInfos =
				GlobalRes.getInstance().getBeans().getMyGroupDatas();
		// Short-circuit order matters: size() is called only on a non-null list, and each of the
		// three cases returns false.
		if (classInfos == null || classInfos.getClassInfos() == null 
				|| classInfos.getClassInfos().size() == 0) {
			return false;
		}

		return true;
	}
}
