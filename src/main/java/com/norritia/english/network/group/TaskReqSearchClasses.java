/*
 * Searches classes by the name in params[0] and returns the parsed SearchClassResult on code 0, or
 * null for a missing result or nonzero code. Nothing is cached.
 */
package com.norritia.english.network.group;

import com.norritia.english.entity.server.group.SearchClassResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

/**
 * 查找相应的班级名 获取班级列表
 */

public class TaskReqSearchClasses extends BaseTask<String,Void,SearchClassResult> {


    public TaskReqSearchClasses(int taskTag, CallbackNoticeView<Void,SearchClassResult> callback, String... params){
        super(taskTag,callback,params);
    }

    @Override
    protected SearchClassResult doInBackground(String... params) {

        // An empty params array throws before the request is sent; the name is passed through as
        // given, with no trimming or empty check here.
        SearchClassResult result = HttpReqFactory.getServerResultByToken(SearchClassResult.class, "/rest/class/search",
                new HttpReqFactory.ReqParam("name",params[0]));

        if(result==null || result.getCode()!=0){
            result = null;
        }

        return result;
    }
}
