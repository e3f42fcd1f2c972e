/*
 * Fetches the members of one chat group and converts each returned DTO into a LocalFriends
 * carrying id, head image, login name and name. Every converted member is added to the returned
 * list. It is also added to the shared all-users map in CacheChat, keyed by login name, when that
 * key is not yet present.
 */
package com.norritia.english.network.chat;

import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.entity.local.LocalFriends;
import com.norritia.english.entity.server.user.UserGroupDTO;
import com.norritia.english.entity.server.user.UserGroupDataResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取群成员
 */

public class TaskReqEMGroup extends BaseTask<String,Void,List<LocalFriends>> {

    /**
     *
     * @param taskTag 请求标志
     * @param callback 回调函数
     * @param params [0]groupId
     */
    public TaskReqEMGroup(int taskTag, CallbackNoticeView<Void,List<LocalFriends>> callback, String... params) {
        super(taskTag, callback, params);
    }

    @Override
    protected List<LocalFriends> doInBackground(String... params) {
        UserGroupDataResult result = HttpReqFactory.getServerResultByToken(UserGroupDataResult.class, "/api/v1.1/easemob/group/members",
                new HttpReqFactory.ReqParam("groupid",params[0]));

        // The list is created before the check, so a failed or nonzero result yields an empty
        // list, never null.
        List<LocalFriends> friends = new ArrayList<>();
        if(result!=null && result.getCode()==0){

            // With code 0, getDtos() must return a list; an empty one simply produces no members.
            for(UserGroupDTO dto:result.getDtos()){
                LocalFriends localFriends = new LocalFriends();
                localFriends.setId(dto.getId());
                localFriends.setHeadImg(dto.getHeadUrl());
                localFriends.setLoginName(dto.getLoginName());
                localFriends.setName(dto.getName());

                friends.add(localFriends);

                //保存至全局缓存，缓存全部成员
                if (!CacheChat.getInstance().getAllUsersMap().containsKey(dto.getLoginName()))
                    CacheChat.getInstance().getAllUsersMap().put(dto.getLoginName(),localFriends);
            }

        }


        return friends;
    }


}
