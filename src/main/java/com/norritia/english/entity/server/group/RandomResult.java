/*
 * Response carrying OtherInfoData entries; the list starts empty, so callers can add to the
 * returned list without a null check.
 */
package com.norritia.english.entity.server.group;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.entity.server.user.OtherInfoData;

import java.util.ArrayList;
import java.util.List;

public class RandomResult extends RestResult {

    private List<OtherInfoData> otherInfoDatas = new ArrayList<>();

    public List<OtherInfoData> getOtherInfoDatas() {
        return otherInfoDatas;
    }
}
