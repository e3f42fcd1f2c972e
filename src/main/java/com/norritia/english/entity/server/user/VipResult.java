/*
 * Response that wraps one VipDTO; the dto stays null until it is set, so readers check it first.
 */
package com.norritia.english.entity.server.user;

import com.norritia.english.entity.server.RestResult;

/**
 * 会员接口返回
 *
 */

public class VipResult extends RestResult {

    private VipDTO dto;

    public VipDTO getDto() {
        return dto;
    }

    public void setDto(VipDTO dto) {
        this.dto = dto;
    }
}
