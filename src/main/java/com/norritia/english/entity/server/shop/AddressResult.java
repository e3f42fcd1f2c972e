/*
 * Result wrapping a single shipping address, which may be null, so check it before use.
 */
package com.norritia.english.entity.server.shop;

import com.norritia.english.entity.server.RestResult;

public class AddressResult extends RestResult {
    private AddressData addressData;

    public AddressData getAddressData() {
        return addressData;
    }
}
