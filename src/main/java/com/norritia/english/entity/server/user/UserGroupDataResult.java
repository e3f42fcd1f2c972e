/*
 * Response holding a list of UserGroupDTO that starts as an empty ArrayList.
 */
package com.norritia.english.entity.server.user;

import com.norritia.english.entity.server.RestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回
 *
 */
public class UserGroupDataResult extends RestResult {

    private List<UserGroupDTO> dtos = new ArrayList<>();

    public List<UserGroupDTO> getDtos() {
        return dtos;
    }

    /**
     * Replaces the list by reference; passing null makes getDtos return null.
     */
    public void setDtos(List<UserGroupDTO> dtos) {
        this.dtos = dtos;
    }
}
