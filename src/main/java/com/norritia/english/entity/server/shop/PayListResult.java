/*
 * Result listing payment status entries; the list is null until filled, so check it before
 * iterating.
 */
package com.norritia.english.entity.server.shop;

import com.norritia.english.entity.server.RestResult;

import java.util.List;

public class PayListResult extends RestResult {
    private List<CashPayData> cashPayDatas;

    public List<CashPayData> getCashPayDatas() {
        return cashPayDatas;
    }
}
