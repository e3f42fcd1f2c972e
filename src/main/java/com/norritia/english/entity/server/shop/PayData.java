/*
 * Bundles payment settings for three providers, grouped by the ali, wx and hw prefixes: partner
 * and app ids, a notify URL, merchant data and key material, all as strings with plain accessors.
 * Every field starts null, and nothing checks that a provider's group is complete. Code that reads
 * one group should therefore check each value it needs before use.
 */
package com.norritia.english.entity.server.shop;

/**
 * 支付
 *
 */

public class PayData {
    //支付宝合作ID
    private String aliPartner;
    /**
     * Seller value of the ali group, unchecked like the rest.
     */
    private String aliSeller;
    //阿里回调地址
    private String aliNotifyUrl;
    //阿里加密私钥
    private String aliRsaPrivate;
    //阿里加密公钥
    private String aliRsaPublic;

    //微信App Id
    private String wxAppId;
    /**
     * API key of the wx group; like the RSA private key above it, it is secret material held as a
     * plain String.
     */
    private String wxApiKey;
    //微信数据
    private String wxPayData;
    //微信商户号
    private String wxMchId;

    //华为
    private String hwAppId;
    /**
     * Payment id of the hw group, separate from hwAppId.
     */
    private String hwPayId;
    private String hwPayPublicKey;
    /**
     * Secret key of the hw group; it sits in the same object as the public key, so anyone holding
     * a PayData holds both.
     */
    private String hwPaySecretKey;

    public String getAliPartner() {
        return aliPartner;
    }

    public void setAliPartner(String aliPartner) {
        this.aliPartner = aliPartner;
    }

    public String getAliSeller() {
        return aliSeller;
    }

    public void setAliSeller(String aliSeller) {
        this.aliSeller = aliSeller;
    }

    public String getAliNotifyUrl() {
        return aliNotifyUrl;
    }

    public void setAliNotifyUrl(String aliNotifyUrl) {
        this.aliNotifyUrl = aliNotifyUrl;
    }

    /**
     * Returns the stored private key string unchanged; no decoding or key parsing happens here.
     */
    public String getAliRsaPrivate() {
        return aliRsaPrivate;
    }

    public void setAliRsaPrivate(String aliRsaPrivate) {
        this.aliRsaPrivate = aliRsaPrivate;
    }

    public String getAliRsaPublic() {
        return aliRsaPublic;
    }

    public void setAliRsaPublic(String aliRsaPublic) {
        this.aliRsaPublic = aliRsaPublic;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getWxApiKey() {
        return wxApiKey;
    }

    public void setWxApiKey(String wxApiKey) {
        this.wxApiKey = wxApiKey;
    }

    public String getWxPayData() {
        return wxPayData;
    }

    public void setWxPayData(String wxPayData) {
        this.wxPayData = wxPayData;
    }

    public String getWxMchId() {
        return wxMchId;
    }

    public void setWxMchId(String wxMchId) {
        this.wxMchId = wxMchId;
    }

    public String getHwAppId() {
        return hwAppId;
    }

    public void setHwAppId(String hwAppId) {
        this.hwAppId = hwAppId;
    }

    public String getHwPayId() {
        return hwPayId;
    }

    public void setHwPayId(String hwPayId) {
        this.hwPayId = hwPayId;
    }

    public String getHwPayPublicKey() {
        return hwPayPublicKey;
    }

    public void setHwPayPublicKey(String hwPayPublicKey) {
        this.hwPayPublicKey = hwPayPublicKey;
    }

    /**
     * Returns the secret string as stored, with no copy or masking.
     */
    public String getHwPaySecretKey() {
        return hwPaySecretKey;
    }

    public void setHwPaySecretKey(String hwPaySecretKey) {
        this.hwPaySecretKey = hwPaySecretKey;
    }
}
