/*
 * Submits a request to join a class, sending the class number and user number taken from GlobalRes
 * along with the message and WeChat number from params. On code 0 the returned member result
 * replaces the cached member data. Otherwise the cache is left as it is and false is returned.
 */
package com.norritia.english.network.group;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.group.ClassMemberResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

/**
 * 申请加入班级
 */

public class TaskReqClassApply extends BaseTask<String,Void,Boolean> {


    /**
     *
     * @param taskTag
     * @param callback
     * @param params 0:申请留言 , 1:微信号
     */
    public TaskReqClassApply(int taskTag, CallbackNoticeView<Void,Boolean> callback, String... params){
        super(taskTag,callback,params);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        // The class number comes from getCurrentMyClassNo, a different getter from the
        // getCurrentClassNo used by the class-info and member tasks; params must hold at least two
        // entries.
        ClassMemberResult result = HttpReqFactory.getServerResultByToken(ClassMemberResult.class,"/rest/class/apply/group",
                new HttpReqFactory.ReqParam("classNo",GlobalRes.getInstance().getBeans().getCurrentMyClassNo()),
                new HttpReqFactory.ReqParam("userNo", GlobalRes.getInstance().getBeans().getCurrentUserNo()),
                new HttpReqFactory.ReqParam("message",params[0]),
                new HttpReqFactory.ReqParam("wechatNo",params[1]));

        if(result!=null && result.getCode()== 0){

            //缓存班级成员
            GlobalRes.getInstance().getBeans().setMemberData(result);

            return true;
        }

        return false;
    }
}
