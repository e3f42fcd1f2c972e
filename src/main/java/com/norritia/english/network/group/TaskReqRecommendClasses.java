/*
 * Fetches a list of recommended classes with no request parameters. It returns the parsed result,
 * or null when the call fails or the code is nonzero, so a null check tells callers about failure.
 * The Integer params are accepted but not used.
 */
package com.norritia.english.network.group;

import com.norritia.english.entity.server.group.SearchClassResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

/**
 * 获取推荐班级列表
 */

public class TaskReqRecommendClasses extends BaseTask<Integer,Void,SearchClassResult> {

    public TaskReqRecommendClasses(int taskTag, CallbackNoticeView<Void,SearchClassResult> callback, Integer... params){
        super(taskTag,callback,params);
    }

    @Override
    protected SearchClassResult doInBackground(Integer... params) {

        SearchClassResult result = HttpReqFactory.getServerResultByToken(SearchClassResult.class, "/rest/class/random");

        if(result==null || result.getCode()!=0){
            result = null;
        }

        return result;
    }
}
