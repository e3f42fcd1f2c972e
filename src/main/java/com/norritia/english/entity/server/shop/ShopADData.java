/*
 * Describes one shop banner that points either to an item or to a link, with title, image, link,
 * course id and version, exposed through CycleData overrides. sortNo defaults to 0, so ads with no
 * number set tie when sorted.
 */
package com.norritia.english.entity.server.shop;

/**
 * 商城广告
 */
public class ShopADData implements CycleData, Comparable<ShopADData> {

    public enum ShopADType {
        goods, url
    }

    private ShopADType type;
    private String title;
    private String url;
    private String linkUrl;
    private String type2Id;
    private String androidVersion;
    private Integer sortNo = 0;

    @Override
    public ShopADType getType() {
        return type;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public String getType2Id() {
        return type2Id;
    }

    @Override
    public String androidVersion() {
        return androidVersion;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    /**
     * 排序号大的在前
     */
    @Override
    public int compareTo(ShopADData another) {
        // Compares the other ad's number to this one, so sortNo 5 against 2 gives Integer 2
        // compared to 5, which is -1, and puts 5 first.
        return another.getSortNo().compareTo(sortNo);
    }
}
