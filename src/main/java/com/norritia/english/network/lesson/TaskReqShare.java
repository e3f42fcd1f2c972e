/*
 * Reports a share to the server with the user's token; the task result is true only for a non-null
 * reply with code 0.
 */
package com.norritia.english.network.lesson;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

/**
 * 报告签到分享成功, 领取分享积分; 参数为 shareResultNo
 */
public class TaskReqShare extends BaseTask<Long, Void, Boolean> {

	public TaskReqShare(int tag, CallbackNoticeView<Void, Boolean> callback, Long... params) {
		super(tag, callback, params);
	}

	@Override
	protected Boolean doInBackground(Long... params) {
		// params[0] must be present; an empty params array throws ArrayIndexOutOfBoundsException.
		RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class, "/api/v1.0/share",
				new ReqParam("shareResultNo", params[0]));
		return result != null && result.getCode() == 0;
	}
}
