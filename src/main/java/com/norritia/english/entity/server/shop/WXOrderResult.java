/*
 * Carries the prepayment parameters the server returns: app id, partner id, prepay id, nonce,
 * timestamp and a key, all kept as strings. The snake_case getters follow the field names
 * prepay_id and nonce_str.
 */
package com.norritia.english.entity.server.shop;

import com.norritia.english.entity.server.RestResult;

/**
 * 微信预支付订单
 */
public class WXOrderResult extends RestResult {
    private String wxAppId;
    private String wxPartnerId;
    private String prepay_id;
    private String nonce_str;
    private String timeStamp;
    private String wxPayKey;

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxPartnerId() {
        return wxPartnerId;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getWxPayKey() {
        return wxPayKey;
    }
}
