/*
 * Redemption code with its expiry time, built either empty for filling through the setters or in
 * one step by the two-argument constructor.
 */
package com.norritia.english.entity.server.shop;

import java.util.Date;

/**
 * 兑换码
 */
public class ExchangeData {
    //兑换码
    private String exchangeCode;
    //过期时间
    private Date endTime;

    /**
     * Leaves both fields null.
     */
    public ExchangeData() {
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Stores the given references as they are; endTime is the same Date object, so later changes
     * to that Date show through here.
     */
    public ExchangeData(String exchangeCode, Date endTime) {
        this.exchangeCode = exchangeCode;
        this.endTime = endTime;
    }
}
