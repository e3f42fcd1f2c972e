package com.norritia.english.entity.server.shop;

/**
 * 轮播图接口
 *
 */
public interface CycleData {
    /**
     * 跳转类型
     */
    public ShopADData.ShopADType getType();

    /**
     * 标题
     */
    public String getTitle();

    /**
     * 图片地址
     */
    public String getUrl();

    /**
     * 链接地址
     */
    public String getLinkUrl();

    /**
     * type2Id
     */
    public String getType2Id();

    /**
     * 安卓版本
     */
    public String androidVersion();
}
