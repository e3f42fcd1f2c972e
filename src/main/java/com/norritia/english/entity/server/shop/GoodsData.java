/*
 * Describes one shop item with id, name, description, payment type, cash and coin prices, expiry
 * time and image. payType holds PAYTYPE_CASH or PAYTYPE_CREDITS, and because the int defaults to 0
 * an unset item reads as cash. price and scorePrice are boxed, so either may be null and must be
 * checked before unboxing.
 */
package com.norritia.english.entity.server.shop;

import java.util.Date;

/**
 * 商品
 */
public class GoodsData {
    //现金支付
    public static final int PAYTYPE_CASH = 0;
    //金币支付
    public static final int PAYTYPE_CREDITS = 1;
    //虚拟和实物商品都要
    public static final int TYPE_BOTH = 0;

    private Integer goodsId;
    private String name;
    private String description;
    private int payType;
    //现金价格(元)
    private Double price;
    //金币价格
    private Integer scorePrice;
    private Date overTime;
    //图片地址
    private String url;

    public Integer getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPayType() {
        return payType;
    }

    public Double getPrice() {
        return price;
    }

    public Integer getScorePrice() {
        return scorePrice;
    }

    public Date getOverTime() {
        return overTime;
    }

    public String getUrl() {
        return url;
    }
}
