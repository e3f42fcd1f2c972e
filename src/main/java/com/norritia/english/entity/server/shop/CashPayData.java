/*
 * One payment status entry: order number, status code and function code, all read-only. It does
 * not extend RestResult, so its code field is separate from the inherited one.
 */
package com.norritia.english.entity.server.shop;

/**
 * 支付查询结果: code 0 已支付, 1 验证中, 2 未支付
 */
public class CashPayData {
    private String orderNo;
    private int code;
    private int func;

    public String getOrderNo() {
        return orderNo;
    }

    public int getCode() {
        return code;
    }

    public int getFunc() {
        return func;
    }
}
