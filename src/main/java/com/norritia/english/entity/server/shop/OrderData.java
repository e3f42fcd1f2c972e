/*
 * Describes one order: item id, name and picture, payment type, unit cost, amount,
 * payable-by-scholarship flag, addresses, virtual flag, function code, redemption code with
 * deadline, state and creation time. It implements Serializable, so any field added must be
 * serializable too, or writing an instance fails.
 */
package com.norritia.english.entity.server.shop;

import java.util.Date;
import java.util.List;

/**
 * 订单
 */
public class OrderData implements java.io.Serializable {
    /**
     * Aliases GoodsData.PAYTYPE_CASH, so order and item payment types are compared against the
     * same value.
     */
    public static final int PAYTYPE_CASH = GoodsData.PAYTYPE_CASH;
    //未支付
    public static final int STATE_UNPAID = 0;
    //已支付
    public static final int STATE_PAID = 1;

    private String orderNo;
    private Integer goodsId;
    private String goodsName;
    private String goodsPic;
    private int payType;
    //单价, 现金(元)或金币
    private Double cost;
    private Integer amount;
    //是否支持奖学金支付
    private boolean supportedDeposit;
    private List<String> addresses;
    /**
     * Defaults to Boolean.TRUE, so an order with no value set counts as virtual.
     */
    private Boolean virtualGoods = true;
    //商品功能码
    private Integer func;
    //兑换码
    private String exchangeCode;
    //兑换截止时间
    private Date overTime;
    /**
     * Holds STATE_UNPAID or STATE_PAID; the int default of 0 reads as unpaid when no value is set.
     */
    private int state;
    private Date createTime;

    public String getOrderNo() {
        return orderNo;
    }

    public Integer getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public int getPayType() {
        return payType;
    }

    public Double getCost() {
        return cost;
    }

    public Integer getAmount() {
        return amount;
    }

    public boolean isSupportedDeposit() {
        return supportedDeposit;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public Boolean getVirtualGoods() {
        return virtualGoods;
    }

    public Integer getFunc() {
        return func;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public Date getOverTime() {
        return overTime;
    }

    public int getState() {
        return state;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
