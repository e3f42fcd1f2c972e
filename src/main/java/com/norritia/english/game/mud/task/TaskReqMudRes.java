/*
 * Background task that fetches mud data with the user's token and stores the whole reply in
 * CacheBeans through setMudDatas. It returns true only for a non-null reply with code 0, and on
 * failure leaves the cached mud data as it was.
 */
package com.norritia.english.game.mud.task;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.game.mud.entity.MudResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

/**
 * 梦界数据：不带参数取梦界列表，带梦界id取该梦界的问题、选项和单词
 */
public class TaskReqMudRes extends BaseTask<Integer, Void, Boolean> {

	/**
	 * 选项声音地址的前缀；服务器给出完整地址（下载时也按完整地址），所以为空
	 */
	public static String SOUND_PREFIX = "";

	public TaskReqMudRes(int tag, CallbackNoticeView<Void, Boolean> listener, Integer... params) {
		super(tag, listener, params);
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		// mudNo is sent as null when no id is passed; otherwise params[0] picks the mud.
		MudResult result = HttpReqFactory.getServerResultByToken(MudResult.class, "/api/v1.0/mud",
				new HttpReqFactory.ReqParam("mudNo", params.length > 0 ? params[0] : null));
		if (result == null || result.getCode() != 0) {
			return false;
		}
		GlobalRes.getInstance().getBeans().setMudDatas(result);
		return true;
	}
}
