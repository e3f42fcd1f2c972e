/*
 * Loads the post list of the class currently selected in GlobalRes in the background, sending the
 * first parameter as the timestamp, and on success stores the list in the shared GlobalRes beans.
 */
package com.norritia.english.network.post;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.post.PostListResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqClassPostDatas extends BaseTask<Object, Void, Boolean> {

	public TaskReqClassPostDatas(int type, CallbackNoticeView<Void, Boolean> callbackNoticeView, Object... vParams) {
		super(type, callbackNoticeView, vParams);
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		PostListResult result = HttpReqFactory.getServerResultByToken(PostListResult.class
				, "/rest/post/class"
				, new HttpReqFactory.ReqParam("classNo", GlobalRes.getInstance().getBeans().getCurrentMyClassNo().intValue())
				, new HttpReqFactory.ReqParam("timestamp", params[0])
		);
		// Only a code 0 result replaces the cached post list; on failure the previous list stays
		// and false is returned.
		if ((result != null) && (result.getCode()==0)) {
			GlobalRes.getInstance().getBeans().setPostDatas(result);
			return true;
		} else {
			return false;
		}
	}

}
