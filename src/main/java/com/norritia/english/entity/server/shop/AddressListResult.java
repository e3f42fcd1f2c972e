/*
 * Result listing shipping addresses; the list stays null unless filled, so check it before
 * iterating.
 */
package com.norritia.english.entity.server.shop;

import com.norritia.english.entity.server.RestResult;

import java.util.List;

public class AddressListResult extends RestResult {
    private List<AddressData> addressDatas;

    public List<AddressData> getAddressDatas() {
        return addressDatas;
    }
}
