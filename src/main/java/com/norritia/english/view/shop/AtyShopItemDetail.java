/*
 * Product detail screen. initRequestData asks CacheShop for the goods whose id came in the intent,
 * keeps it in goods, and shows its name, description, price, optional end time and image. The buy
 * button does nothing until goods is set. It then creates an order for these goods and opens a pay
 * screen for the returned order: the Huawei one when the beans' channel is "HUAWEI", ignoring
 * case, and AtyShopOrderPay otherwise. The loading indicator covers both requests and is hidden in
 * onComplete.
 */
package com.norritia.english.view.shop;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.shop.GoodsData;
import com.norritia.english.entity.server.shop.GoodsResult;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.support.utils.DateUtils;
import com.norritia.english.view.AbstractAppActivity;

/**
 * 商品详情: 显示该 id 的商品, 购买时创建订单并打开订单支付页
 */
public class AtyShopItemDetail extends AbstractAppActivity implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult, letting the caller recognise results from
     * this screen.
     */
    public static final int REQUEST_SHOP_ITEM_DETAIL = 1083;
    private static final String GOODS_ID = "goodsId";

    private GoodsData goods;

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.aty_shop_item_detail);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnBuy).setOnClickListener(this);
    }

    @Override
    protected void initRequestData() {
        super.initRequestData();
        showLoading();
        getCacheData(CacheShop.class).reqGoodsDetail(new ICacheCallback<GoodsResult>() {
            @Override
            public void onSuccess(GoodsResult r) {
                goods = r.getGoodsData();
                showGoods();
            }

            @Override
            public void onError(GoodsResult r) {
            }

            @Override
            public void onComplete(GoodsResult r) {
                hideLoading();
            }
        }, getIntent().getIntExtra(GOODS_ID, 0));
    }

    /**
     * Called from the detail request's onSuccess. Cash goods show price with "元", others show
     * score price with "金币"; e.g. a score price of 200 shows "200金币".
     */
    private void showGoods() {
        ((TextView) findViewById(R.id.txtName)).setText(goods.getName());
        ((TextView) findViewById(R.id.txtDesc)).setText(goods.getDescription());
        ((TextView) findViewById(R.id.txtMoney)).setText(goods.getPayType() == GoodsData.PAYTYPE_CASH
                ? goods.getPrice() + "元" : goods.getScorePrice() + "金币");
        // Without an end time, the end-time view keeps whatever the layout gives it.
        if (goods.getOverTime() != null) {
            ((TextView) findViewById(R.id.txtEndTime)).setText("截止时间:" + DateUtils.convert(goods.getOverTime()));
        }
        ImageView imgView = (ImageView) findViewById(R.id.imgView);
        // With no image URL, the head_male drawable is shown.
        if (!TextUtils.isEmpty(goods.getUrl())) {
            GlobalRes.getInstance().displayBitmap(new GlobalRes.DisplayBitmapParam(goods.getUrl(), imgView));
        } else {
            imgView.setImageResource(R.drawable.head_male);
        }
        // Buying becomes possible only once goods have been shown.
        findViewById(R.id.btnBuy).setEnabled(true);
    }

    private void buy() {
        showLoading();
        getCacheData(CacheShop.class).reqCreateOrder(new ICacheCallback<OrderData>() {
            @Override
            public void onSuccess(OrderData result) {
                // A null order keeps the user on this screen; onComplete still hides the
                // indicator.
                if (result == null) {
                    return;
                }
                // The literal is the receiver, so a null channel just compares false and picks
                // AtyShopOrderPay.
                if ("HUAWEI".equalsIgnoreCase(getBeans().getChannel())) {
                    AtyShopOrderHuaweiPay.startAty(AtyShopItemDetail.this, result);
                } else {
                    AtyShopOrderPay.startAty(AtyShopItemDetail.this, result);
                }
            }

            @Override
            public void onError(OrderData result) {
            }

            @Override
            public void onComplete(OrderData result) {
                hideLoading();
            }
        }, 1, goods.getGoodsId(), null, goods.getPayType());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnBuy:
                // Taps that come before the detail request has filled goods are ignored.
                if (goods != null) {
                    buy();
                }
                break;
        }
    }

    public static void startAty(Activity context, Integer goodsId) {
        Intent i = new Intent(context, AtyShopItemDetail.class);
        // goodsId is unboxed here, so a null id throws before the screen starts.
        i.putExtra(GOODS_ID, goodsId.intValue());
        context.startActivityForResult(i, REQUEST_SHOP_ITEM_DETAIL);
    }
}
