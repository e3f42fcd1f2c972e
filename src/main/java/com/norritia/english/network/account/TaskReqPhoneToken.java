/*
 * Asks the server for a phone token for the number in params[0] and reports only whether the call
 * returned code 0; nothing from the response body is kept or cached.
 */
package com.norritia.english.network.account;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqPhoneToken extends BaseTask<String,Void,Boolean> {


    public TaskReqPhoneToken(int taskTag, CallbackNoticeView<Void,Boolean> callback, String... params){
        super(taskTag,callback,params);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class, "/api/v1.0/account/getPhoneToken",
                new HttpReqFactory.ReqParam("phone",params[0]));

        // A null result and any nonzero code both fall through to false.
        if(result!=null && result.getCode() == 0){
            return true;
        }


        return false;
    }
}
