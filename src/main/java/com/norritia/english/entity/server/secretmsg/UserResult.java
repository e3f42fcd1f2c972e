/*
 * Response for secret messages whose UserDTO list has no setter here and starts out null.
 */
package com.norritia.english.entity.server.secretmsg;

import com.norritia.english.entity.server.RestResult;

import java.util.List;

/**
 * 密信返回
 */
public class UserResult extends RestResult {

    private List<UserDTO> dto;

    public List<UserDTO> getDto() {
        return dto;
    }
}
