/*
 * Wraps a list of friend entries in a RestResult response; the list starts empty and is reached
 * only through its getter.
 */
package com.norritia.english.entity.server.friend;

import com.norritia.english.entity.server.RestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友列表
 *
 */
public class FriendsResult extends RestResult {


    private List<FriendInfoDTO> dtos = new ArrayList<>();


    public List<FriendInfoDTO> getDtos() {
        return dtos;
    }
}
