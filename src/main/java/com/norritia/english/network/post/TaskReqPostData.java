/*
 * Fetches one post from /rest/post/browse in the background for the post number held in GlobalRes,
 * and caches the result there; the task parameters are not read.
 */
package com.norritia.english.network.post;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.post.PostResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqPostData extends BaseTask<Object, Void, Boolean> {

	public TaskReqPostData(int type, CallbackNoticeView<Void, Boolean> callbackNoticeView, Object... vParams) {
		super(type, callbackNoticeView, vParams);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		PostResult result = HttpReqFactory.getServerResultByToken(PostResult.class
				, "/rest/post/browse"
				, new HttpReqFactory.ReqParam("postNo", GlobalRes.getInstance().getBeans().getCurrentPostNo().intValue())
		);
		// On success the post is stored through setPostData; otherwise the old one stays and false
		// is returned.
		if ((result != null) && (result.getCode()==0)) {
			GlobalRes.getInstance().getBeans().setPostData(result);
			return true;
		} else {
			return false;
		}
	}

}
