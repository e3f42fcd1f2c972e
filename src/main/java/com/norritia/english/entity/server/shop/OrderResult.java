/*
 * Pairs the remaining balance, a boxed Double that may be null, with the order stored in dto.
 */
package com.norritia.english.entity.server.shop;

import com.norritia.english.entity.server.RestResult;

/**
 * 奖学金支付返回: 余额与订单
 */
public class OrderResult extends RestResult {
    private Double rewards;
    private OrderData dto;

    public Double getRewards() {
        return rewards;
    }

    public OrderData getDto() {
        return dto;
    }
}
