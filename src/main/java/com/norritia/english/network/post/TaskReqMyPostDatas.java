/*
 * Loads the /rest/post/mine list in the background with the first parameter as the timestamp. On
 * success it writes into the same setPostDatas slot that the class post task fills, so whichever
 * task finishes last decides the cached list.
 */
package com.norritia.english.network.post;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.post.PostListResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqMyPostDatas extends BaseTask<Object, Void, Boolean> {

	public TaskReqMyPostDatas(int type, CallbackNoticeView<Void, Boolean> callbackNoticeView, Object... vParams) {
		super(type, callbackNoticeView, vParams);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		PostListResult result = HttpReqFactory.getServerResultByToken(PostListResult.class
				, "/rest/post/mine"
				, new HttpReqFactory.ReqParam("timestamp", params[0])
		);
		// Failure leaves the cached list untouched and returns false.
		if ((result != null) && (result.getCode()==0)) {
			GlobalRes.getInstance().getBeans().setPostDatas(result);
			return true;
		} else {
			return false;
		}
	}

}
