/*
 * rewards is a boxed Double that may be null, while money is a plain int defaulting to 0, so only
 * rewards needs a null check.
 */
package com.norritia.english.entity.server.shop;

import com.norritia.english.entity.server.RestResult;

/**
 * 订单返回: 奖学金余额, 金币余额与订单
 */
public class OrderSimpleResult extends RestResult {
    private Double rewards;
    private int money;
    private OrderData orderData;

    public Double getRewards() {
        return rewards;
    }

    public int getMoney() {
        return money;
    }

    public OrderData getOrderData() {
        return orderData;
    }
}
