/*
 * Binds a WeChat number to the signed-in account by sending the number and password through
 * HttpReqFactory's token-based call. When the server answers with code 0, it copies the number
 * into the cached login profile held by GlobalRes. A null result or any nonzero code returns false
 * and leaves the cache unchanged.
 */
package com.norritia.english.network.account;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqBindingWeChat extends BaseTask<String,Void,Boolean> {


    /**
     * 绑定微信
     * @param taskTag
     * @param callback
     * @param params [0] wechatNo,[1]password
     */

    public TaskReqBindingWeChat(int taskTag, CallbackNoticeView<Void,Boolean> callback, String... params){
        super(taskTag,callback,params);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // params must hold at least two entries, number first and password second; the password is
        // only sent, never stored locally.
        RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class, "/api/v1.0/account/setWeChat",
                new HttpReqFactory.ReqParam("wechatNo",params[0]),//微信号
                new HttpReqFactory.ReqParam("password",params[1]));//密码

        if(result!=null && result.getCode() == 0){
            GlobalRes.getInstance().getBeans().getLoginData().getInfoData().setWechatNo(params[0]);
            return true;
        }

        return false;
    }
}
