/*
 * Background task that fetches one page of the rewards last-week list for the class currently held
 * in the global beans. It hands the parsed result to the listener, or null on failure.
 */
package com.norritia.english.network.rewards;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.group.LastWeekDedicateResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

public class TaskReqRewardsLastweekRank extends BaseTask<Integer, Void, LastWeekDedicateResult>{

	public TaskReqRewardsLastweekRank(int taskNo,
			CallbackNoticeView<Void, LastWeekDedicateResult> listener,
			Integer... params) {
		super(taskNo, listener, params);
	}

	@Override
	protected LastWeekDedicateResult doInBackground(Integer... params) {
		// params[0] is the page number. The class number is read when the task runs, so it follows
		// whichever class is current at that moment, not when the task was created.
		LastWeekDedicateResult resultData = HttpReqFactory.getServerResultByToken(
				LastWeekDedicateResult.class, "/rest/rewards/lastweek/list",
				new ReqParam("pageNo", params[0]),
				new ReqParam("classNo", GlobalRes.getInstance().getBeans().getCurrentClassNo()));
		// A null reply and a nonzero code both give null, so the listener must treat null as
		// failure.
		if (resultData == null || resultData.getCode() != 0) {
			return null;
		} else {
			return resultData;
		}
	}
}
