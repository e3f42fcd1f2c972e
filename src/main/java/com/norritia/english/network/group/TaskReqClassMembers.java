/*
 * Fetches the member list of the current class with an optional sort order and stores the result
 * as the cached member data. It also keeps the member count of the cached group list in step. Both
 * cache writes happen only on code 0.
 */
package com.norritia.english.network.group;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.group.ClassMemberResult;
import com.norritia.english.entity.server.group.MyGroupListResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

/**
 * 获取班级成员信息
 */

public class TaskReqClassMembers extends BaseTask<Integer,Void,Boolean>{
    /**
     *
     * @param taskTag
     * @param callback
     * @param params 0:排序方式(可选,默认0)
     */
    public TaskReqClassMembers(int taskTag, CallbackNoticeView<Void,Boolean> callback, Integer... params){
        super(taskTag,callback,params);
    }


    @Override
    protected Boolean doInBackground(Integer... params) {

        // Sort defaults to 0: an empty params array sends sortBy=0, while params {2} sends 2.
        Integer sortBy = 0;
        if(params.length>0){
            sortBy = params[0];
        }

        ClassMemberResult result = HttpReqFactory.getServerResultByToken(ClassMemberResult.class, "/rest/class/getMembers",
                new HttpReqFactory.ReqParam("sortBy",sortBy),
                new HttpReqFactory.ReqParam("classNo",GlobalRes.getInstance().getBeans().getCurrentClassNo()));

        if(result!=null && result.getCode() == 0){

            //同步班级缓存 人数
            MyGroupListResult r = GlobalRes.getInstance().getBeans().getMyGroupDatas();

            if(r!=null){
                // Only the first class info is updated; for example, 12 returned members set its
                // num to 12. The count stays as it was if no group list is cached, the list has no
                // class infos, or the result has no member list.
                if(r.getClassInfos()!=null && r.getClassInfos().size()>0 && result.getMembers()!=null){
                    r.getClassInfos().get(0).setNum(result.getMembers().size());
                }
            }

            // The member data is stored even when no group list is cached.
            GlobalRes.getInstance().getBeans().setMemberData(result);

            return true;
        }

        return false;
    }
}
