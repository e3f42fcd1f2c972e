/*
 * Unfollows the current user: it sends the user number from GlobalRes as "attentionNo" to the
 * cancel endpoint and reports true only for a non-null result with code 0. No local state changes
 * in either outcome.
 */
package com.norritia.english.network.attention;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

/**
 * 取消关注
 */

public class TaskReqAttentionCancel extends BaseTask<Void,Void,Boolean> {
    public TaskReqAttentionCancel(int taskTag, BaseTask.CallbackNoticeView<Void,Boolean> callback, Void... map) {
        super(taskTag, callback, map);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        // The number is read when the background work runs, so whatever GlobalRes holds at that
        // moment is the one unfollowed.
        RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class, "/rest/attetion/cancel",
                new HttpReqFactory.ReqParam("attentionNo", GlobalRes.getInstance().getBeans().getCurrentUserNo()));


        if(result!=null && result.getCode()== 0)
            return true;

        return false;
    }
}
