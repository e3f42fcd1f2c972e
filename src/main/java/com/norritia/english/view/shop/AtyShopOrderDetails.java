/*
 * Shows CacheShop's current order. The screen takes no intent extras, so callers set the current
 * order id first, as the purchase records screen does before starting it. initRequestData requests
 * the order with loading shown. showOrder fills in the goods name, order number, cost with its
 * currency and paid or unpaid state, plus creation time and exchange code when present.
 */
package com.norritia.english.view.shop;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.support.utils.DateUtils;
import com.norritia.english.view.AbstractAppActivity;

/**
 * 订单详情: CacheShop 的当前订单
 */
public class AtyShopOrderDetails extends AbstractAppActivity implements View.OnClickListener {

    /**
     * Request code used by startAty, so the caller can recognise this screen's result.
     */
    public static final int REQUEST_SHOP_ORDER_DETAILS = 1087;

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.aty_shop_order_details);
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    @Override
    protected void initRequestData() {
        super.initRequestData();
        showLoading();
        getCacheData(CacheShop.class).reqOrderDetail(new ICacheCallback<OrderData>() {
            @Override
            public void onSuccess(OrderData order) {
                // A null order leaves every field as the layout gives it.
                if (order != null) {
                    showOrder(order);
                }
            }

            @Override
            public void onError(OrderData order) {
            }

            @Override
            public void onComplete(OrderData order) {
                hideLoading();
            }
        });
    }

    /**
     * For example, a cash order costing 15 shows "15元", and any other pay type shows "15金币".
     */
    private void showOrder(OrderData order) {
        ((TextView) findViewById(R.id.txtName)).setText(order.getGoodsName());
        ((TextView) findViewById(R.id.txtOrderNo)).setText(order.getOrderNo());
        ((TextView) findViewById(R.id.txtMoney)).setText(order.getCost()
                + (order.getPayType() == OrderData.PAYTYPE_CASH ? "元" : "金币"));
        ((TextView) findViewById(R.id.txtState)).setText(order.getState() == OrderData.STATE_PAID
                ? R.string.shopOrderPaid : R.string.shopOrderUnpaid);
        // Creation time and exchange code are optional; when absent, their views keep the layout's
        // text.
        if (order.getCreateTime() != null) {
            ((TextView) findViewById(R.id.txtTime)).setText(DateUtils.convertToDatetime(order.getCreateTime()));
        }
        if (!TextUtils.isEmpty(order.getExchangeCode())) {
            ((TextView) findViewById(R.id.txtExchangeNo)).setText(order.getExchangeCode());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    public static void startAty(Activity context) {
        context.startActivityForResult(new Intent(context, AtyShopOrderDetails.class), REQUEST_SHOP_ORDER_DETAILS);
    }
}
