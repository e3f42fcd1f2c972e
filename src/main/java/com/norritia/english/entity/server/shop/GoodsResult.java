/*
 * Result wrapping one item's details, which may be null, so check it before use.
 */
package com.norritia.english.entity.server.shop;

import com.norritia.english.entity.server.RestResult;

public class GoodsResult extends RestResult {
    private GoodsData goodsData;

    public GoodsData getGoodsData() {
        return goodsData;
    }
}
