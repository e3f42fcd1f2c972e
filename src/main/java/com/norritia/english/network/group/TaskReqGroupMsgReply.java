/*
 * Sends a class manager's reply to a join request: message number, status, message and WeChat
 * number from params. On code 0 it may also fill in the local WeChat number, then returns true.
 * Anything else returns false.
 */
package com.norritia.english.network.group;

import android.text.TextUtils;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.RestResult;
import com.norritia.english.entity.server.user.InfoData;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

/**
 * 圈子管理者审核请求
 */

public class TaskReqGroupMsgReply extends BaseTask<Object,Void,Boolean> {

    public TaskReqGroupMsgReply(int taskTag, CallbackNoticeView<Void,Boolean> callback, Object... params) {
        super(taskTag, callback, params);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // params needs at least five elements, because the success path reads params[4], which
        // must be an Integer. params[1] goes to the server as the status, while params[4] is what
        // the local check compares.
        RestResult result = HttpReqFactory.getServerResultByToken(RestResult.class, "/rest/class/reply",
                new HttpReqFactory.ReqParam("msgNo",params[0]),
                new HttpReqFactory.ReqParam("status",params[1]),
                new HttpReqFactory.ReqParam("message",params[2]),
                new HttpReqFactory.ReqParam("wechatNo",params[3]));

        if(result!=null && result.getCode() == 0){

            //当同意加入圈子申请时，同步本地微信号空白状态
            InfoData infoData = GlobalRes.getInstance().getBeans().getLoginData().getInfoData();
            // The local number is only filled in when empty, never overwritten. With params[3]
            // "abc", params[4] 2 and no stored number, it becomes "abc"; any other params[4], or a
            // number already stored, leaves it unchanged.
            if(params[3]!=null && (Integer)params[4]== 2
                    && TextUtils.isEmpty(infoData.getWechatNo())){
                infoData.setWechatNo(params[3].toString());
            }
            return true;
        }

        return false;
    }
}
