/*
 * Loads information for the class named by GlobalRes's current class number. When the server
 * replies with code 0, it stores the whole ClassResult as the cached class data. A null result or
 * nonzero code returns false without touching the cache.
 */
package com.norritia.english.network.group;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.group.ClassResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

/**
 * 获取班级信息
 */

public class TaskReqClassData extends BaseTask<Void,Void,Boolean>{

    public TaskReqClassData(int taskTag, CallbackNoticeView<Void,Boolean> callback, Void... params){
        super(taskTag,callback,params);
    }



    @Override
    protected Boolean doInBackground(Void... params) {

        // The class number is read from shared state at run time, and the constructor params are
        // ignored.
        ClassResult result = HttpReqFactory.getServerResultByToken(ClassResult.class, "/rest/class/getInfo",
                new HttpReqFactory.ReqParam("classNo",GlobalRes.getInstance().getBeans().getCurrentClassNo()));

        if(result!=null && result.getCode() == 0){

            //同步个人班级信息
            GlobalRes.getInstance().getBeans().setClassData(result);

            return true;
        }

        return false;
    }
}
