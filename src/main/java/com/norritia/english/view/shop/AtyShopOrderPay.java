/*
 * Pays for the order held in the static data field, which startAty fills before launching.
 * initData shows the goods, cost and order number. For cash orders it keeps flPay, which opens
 * DialogOrderPay; for coin orders it keeps flScorePay. flCashPay, the scholarship balance, appears
 * only for orders that support deposit and is clickable only when the balance covers the cost. A
 * successful score or balance payment shows a toast and runs GoodsFunc.grant with a function code.
 * When grant calls back, the order becomes CacheShop's current order and the purchase success
 * screen opens, finishing this one.
 */
package com.norritia.english.view.shop;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.view.AbstractAppActivity;

/**
 * 订单支付页 (非华为渠道), AtyShopOrderHuaweiPay 的孪生页: 现金商品用支付宝/微信 (DialogOrderPay),
 * 金币商品用金币, 支持奖学金的订单可用奖学金
 */
public class AtyShopOrderPay extends AbstractAppActivity implements View.OnClickListener {

    /**
     * 请求码：订单支付界面
     */
    public static final int REQUEST_SHOP_ORDER_PAY = 1084;

    /**
     * The field is static so startAty can hand the order over without putting it in the intent. It
     * is shared by all instances and stays set after the screen closes.
     */
    private static OrderData data;

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.aty_shop_order_pay);
        findViewById(R.id.btnBack).setOnClickListener(this);
        View flPay = findViewById(R.id.flPay);
        View flScorePay = findViewById(R.id.flScorePay);
        View flCashPay = findViewById(R.id.flCashPay);
        flPay.setOnClickListener(this);
        flScorePay.setOnClickListener(this);
        flCashPay.setOnClickListener(this);
        // flCashPay is hidden by default and shown below only for orders that support deposit.
        flCashPay.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.txtName)).setText(data.getGoodsName());
        ImageView imgView = (ImageView) findViewById(R.id.imgView);
        if (!TextUtils.isEmpty(data.getGoodsPic())) {
            GlobalRes.getInstance().displayBitmap(new GlobalRes.DisplayBitmapParam(data.getGoodsPic(), imgView));
        } else {
            imgView.setImageResource(R.drawable.head_male);
        }
        ImageView iconGoodsType = (ImageView) findViewById(R.id.iconGoodsType);
        TextView txtPayValue = (TextView) findViewById(R.id.txtPayValue);
        if (data.getPayType() == OrderData.PAYTYPE_CASH) {
            iconGoodsType.setImageResource(R.drawable.icon_goods_type_cash);
            txtPayValue.setText(data.getCost() + "元");
            flScorePay.setVisibility(View.GONE);
        } else {
            iconGoodsType.setImageResource(R.drawable.icon_goods_type_credit);
            txtPayValue.setText(data.getCost() + "金币");
            flPay.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.txtGoodsPrice)).setText(String.valueOf(data.getCost()));
        ((TextView) findViewById(R.id.txtOrderNo)).setText(data.getOrderNo());
        if (data.isSupportedDeposit()) {
            // The balance is a Double and is unboxed in the comparison below.
            Double money = getBeans().getLoginData().getInfoData().getMoney();
            flCashPay.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtCashPay)).setText("奖学金余额：￥ " + money);
            // For example, cost 50 with balance 80.5 gives a yellow, clickable entry, while
            // balance 30 gives a gray entry that ignores taps.
            boolean enough = data.getCost() <= money;
            flCashPay.setBackgroundResource(enough ? R.drawable.icon_yellow : R.drawable.bg_gray);
            // This must come after setOnClickListener, which itself makes the view clickable and
            // would undo a false set earlier.
            flCashPay.setClickable(enough);
        }
    }

    private void requestDataByScore() {
        showLoading();
        getCacheData(CacheShop.class).reqOrderBuyScore(new ICacheCallback<OrderData>() {
            @Override
            public void onComplete(OrderData r) {
                hideLoading();
            }

            @Override
            public void onSuccess(OrderData r) {
                Toast.makeText(AtyShopOrderPay.this, R.string.shopOrderTip6, Toast.LENGTH_SHORT).show();
                // data is replaced by the server's order, so grant reads its amount and the
                // success screen shows the returned order.
                data = r;
                requestLessonData(r.getFunc());
            }

            @Override
            public void onError(OrderData r) {
            }
        }, data.getOrderNo());
    }

    private void requestDataByCash() {
        showLoading();
        getCacheData(CacheShop.class).reqOrderBuyCash(new ICacheCallback<Integer>() {
            @Override
            public void onComplete(Integer r) {
                hideLoading();
            }

            @Override
            public void onSuccess(Integer r) {
                // On the balance path the returned integer is used as the function code, and data
                // stays the original order; a null result does nothing.
                if (r != null) {
                    Toast.makeText(AtyShopOrderPay.this, R.string.shopOrderTip6, Toast.LENGTH_SHORT).show();
                    requestLessonData(r);
                }
            }

            @Override
            public void onError(Integer r) {
            }
        }, data.getOrderNo());
    }

    // 按商品功能码处理购买结果，然后进入购买成功页
    private void requestLessonData(int func) {
        // data.getAmount() is read at call time, so after a score payment it comes from the
        // updated order.
        GoodsFunc.grant(func, data.getAmount(), new GoodsFunc.CallBackFunc() {
            @Override
            public void onCallBack() {
                toSuccess();
            }
        });
    }

    private void toSuccess() {
        // Marks this order as CacheShop's current order before the success screen opens.
        CacheShop.getInstance().setCurrentOrderId(data.getOrderNo());
        AtyShopPurchaseSuccess.startAty(this, data);
        // Finishing here means leaving the success screen does not return to this pay page.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.flPay:
                new DialogOrderPay(data).showDialog(getSupportFragmentManager());
                break;
            case R.id.flScorePay:
                requestDataByScore();
                break;
            case R.id.flCashPay:
                requestDataByCash();
                break;
        }
    }

    public static void startAty(Activity context, OrderData orderData) {
        // This must be set before the launch, because initData reads data as soon as the new
        // screen initialises.
        AtyShopOrderPay.data = orderData;
        Intent i = new Intent(context, AtyShopOrderPay.class);
        context.startActivityForResult(i, REQUEST_SHOP_ORDER_PAY);
    }
}
