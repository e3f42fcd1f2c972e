/*
 * Result carrying shop ads and goods as two lists, both null until filled, so each needs its own
 * check.
 */
package com.norritia.english.entity.server.shop;

import com.norritia.english.entity.server.RestResult;

import java.util.List;

/**
 * 商品列表, 附带商城广告
 */
public class GoodsListResult extends RestResult {
    private List<ShopADData> ads;
    private List<GoodsData> goodsDatas;

    public List<ShopADData> getAds() {
        return ads;
    }

    public List<GoodsData> getGoodsDatas() {
        return goodsDatas;
    }
}
