/*
 * Sends the chosen level to the server under the key "level". Once the server answers with code 0,
 * it clears the first-run flag on the cached login data. Any other outcome returns false and
 * leaves the cache untouched.
 */
package com.norritia.english.network.account;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqSetLevel extends BaseTask<Integer,Void,Boolean>{
    public TaskReqSetLevel(int taskTag, CallbackNoticeView<Void,Boolean> callback, Integer... params){
        super(taskTag,callback,params);
    }

    @Override
    protected Boolean doInBackground(Integer... params) {

        // Only params[0] is read; an empty array throws before any request is sent.
        RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class, "/api/v1.0/account/setLevel",
                new HttpReqFactory.ReqParam("level",params[0]));

        if(result!=null && result.getCode() == 0){
            //如果完成设置等级，则将first设为false
            GlobalRes.getInstance().getBeans().getLoginData().setFirst(false);
            return true;
        }

        return false;
    }
}
