/*
 * Fetches recommended users to invite into the class given by GlobalRes's getCurrentMyClassNo,
 * returning the parsed RandomResult on code 0 and null otherwise. The Integer params are ignored,
 * the class number is read from shared state when the task runs, and nothing is cached.
 */
package com.norritia.english.network.group;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.group.RandomResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

/**
 * 获取推荐成员列表
 */

public class TaskReqRecommendMembers extends BaseTask<Integer,Void,RandomResult>{
    public TaskReqRecommendMembers(int taskTag, CallbackNoticeView<Void,RandomResult> callback, Integer... params){
        super(taskTag,callback,params);
    }

    @Override
    protected RandomResult doInBackground(Integer... params) {
        RandomResult result = HttpReqFactory.getServerResultByToken(RandomResult.class, "/rest/class/invite/random",
                new HttpReqFactory.ReqParam("classNo",GlobalRes.getInstance().getBeans().getCurrentMyClassNo()));

        // Both failure shapes, no result and a nonzero code, collapse into null.
        if(result==null || result.getCode()!=0){
            result = null;
        }

        return result;
    }
}
