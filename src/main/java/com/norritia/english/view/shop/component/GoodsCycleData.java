/*
 * One row of the shop list: its type, one of GOODS, AD or TAB, is fixed when the row is built,
 * while the goods list and the carousel list are set afterwards and stay null until a setter is
 * called.
 */
package com.norritia.english.view.shop.component;

import com.norritia.english.entity.server.shop.CycleData;
import com.norritia.english.entity.server.shop.GoodsData;

import java.util.List;

/**
 * 商城列表的一行: 一对商品, 广告轮播或分类 tab
 */
public class GoodsCycleData {
    /**
     * Row kinds returned by getType.
     */
    public static final int GOODS = 0;
    public static final int AD = 1;
    public static final int TAB = 2;

    private int type;
    private List<GoodsData> goodsDatas;
    private List<CycleData> cycleDatas;

    public GoodsCycleData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List<GoodsData> getGoodsDatas() {
        return goodsDatas;
    }

    public void setGoodsDatas(List<GoodsData> goodsDatas) {
        this.goodsDatas = goodsDatas;
    }

    public List<CycleData> getCycleDatas() {
        return cycleDatas;
    }

    public void setCycleDatas(List<CycleData> cycleDatas) {
        this.cycleDatas = cycleDatas;
    }
}
