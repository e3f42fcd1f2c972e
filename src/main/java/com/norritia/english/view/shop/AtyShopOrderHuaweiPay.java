/*
 * Pays for one order held in a static field that startAty sets before the launch; initData fills
 * the views from it. For cash orders it shows cash options, for other orders it shows score
 * payment, and it adds a deposit option when the order supports one. Huawei pay launches
 * HuaweiPayActivity behind the static paying flag, while score and deposit payment send the
 * on-screen order number to CacheShop. Every successful path ends in requestLessonData, which
 * applies the goods effect chosen by the func code, records the order id, opens the
 * purchase-success page and finishes. requestPayData checks a pay code through reqOrderBuyZfb and
 * shows a dialog whose confirm button retries with the stored code.
 */
package com.norritia.english.view.shop;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.shop.CashPayData;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.component.HuaweiPayActivity;
import com.norritia.english.view.component.dialog.DialogAlertFragment;

import java.util.ArrayList;
import java.util.List;

public class AtyShopOrderHuaweiPay extends AbstractAppActivity implements View.OnClickListener {


    /**
     * 请求码：华为支付界面
     */
    public static final int REQUEST_SHOP_ORDER_PAY = 1085;
    /**
     * Status values compared with the code of the first CashPayData: 0 means paid, 1 means still
     * being verified, and any other value is treated as a failure.
     */
    public static final Integer SUCCESS_STATUS = 0;
    public static final Integer UNCHECKED_STATUS = 1;
    public static final Integer FAIL_STATUS = 2;
    /**
     * Static, so it is shared by all instances. initData sets it to false, and a Huawei pay click
     * sets it to true so that a second click does not launch the pay screen again.
     */
    public static boolean paying = false;

    /**
     * 订单信息
     */
    private static OrderData data;

    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;

    private TextView txtOrderNo;
    /**
     * Quantity taken from the order and added to the key count when the func code is from 100 to
     * 107.
     */
    private int amount;

    private DialogAlertFragment successDialog;
    private Integer code;
    StringBuffer sb;
    /**
     * Both buttons dismiss the dialog and clear the field, so a later result creates a new dialog.
     * Confirm retries requestPayData only when code is not null.
     */
    private DialogAlertFragment.CallBackDialogConfirm callback2 = new DialogAlertFragment.CallBackDialogConfirm() {
        @Override
        public void onSubmit(int id) {
            if (code != null) {
                requestPayData(code);
            }
            successDialog.dismiss();
            successDialog = null;
        }

        @Override
        public void onKeyBack() {
            successDialog.dismiss();
            successDialog = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.aty_shop_order_huawei_pay);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        TextView txtAddress = (TextView) findViewById(R.id.txtAddress);//地址
        TextView txtGoodsPrice = (TextView) findViewById(R.id.txtGoodsPrice);//价格
        TextView txtPayValue = (TextView) findViewById(R.id.txtPayValue);//钱几钱
        txtOrderNo = (TextView) findViewById(R.id.txtOrderNo);//订单号
        TextView txtTip = (TextView) findViewById(R.id.txtTip);
        TextView txtCashPay = (TextView) findViewById(R.id.txtCashPay);
        FrameLayout flHwPay = (FrameLayout) findViewById(R.id.flHwPay);//华为支付
        FrameLayout flScorePay = (FrameLayout) findViewById(R.id.flScorePay);//小雨币支付
        LinearLayout flCashPay = (LinearLayout) findViewById(R.id.flCashPay);//奖学金
        LinearLayout llCashPay = (LinearLayout) findViewById(R.id.llCashPay);
        ImageView imgView = (ImageView)findViewById(R.id.imgView);
        flHwPay.setOnClickListener(this);
        flScorePay.setOnClickListener(this);
        flCashPay.setOnClickListener(this);
        // The deposit row starts hidden and is shown again below only when the order supports
        // deposit.
        flCashPay.setVisibility(View.GONE);
        //顶部的图片
        ImageView iconGoodsType = (ImageView) findViewById(R.id.iconGoodsType);
        // The paying flag is reset every time the screen is built, so a new visit can launch
        // Huawei pay again.
        paying = false;
        // With no order set, every view keeps its layout default.
        if (data != null) {
            //标题名字
            if (!TextUtils.isEmpty(data.getGoodsName())) {
                final TextView txtName = (TextView) findViewById(R.id.txtName);
                txtName.setText(data.getGoodsName());
            }
            //头像
            if (!TextUtils.isEmpty(data.getGoodsPic())) {
                GlobalRes.getInstance().displayBitmap(new GlobalRes.DisplayBitmapParam(data.getGoodsPic(), imgView));
            }else{
                imgView.setImageResource(R.drawable.head_male);
            }
            //小雨币|华为支付
            if(data.getPayType() == OrderData.PAYTYPE_CASH){
                iconGoodsType.setImageResource(R.drawable.icon_goods_type_cash);
                txtPayValue.setText(data.getCost() + "元");
                llCashPay.setVisibility(View.VISIBLE);
                flScorePay.setVisibility(View.GONE);
            }else{
                iconGoodsType.setImageResource(R.drawable.icon_goods_type_credit);
                txtPayValue.setText(data.getCost() + "金币");
                flScorePay.setVisibility(View.VISIBLE);
                llCashPay.setVisibility(View.GONE);
                txtTip.setVisibility(View.GONE);
            }

            txtGoodsPrice.setText(String.valueOf(data.getCost()));
            //判断是否支持奖学金
            if(data.isSupportedDeposit()){
                flCashPay.setVisibility(View.VISIBLE);
                txtCashPay.setText("奖学金余额：￥ "+getBeans().getLoginData().getInfoData().getMoney().toString());
                // The row is clickable only when the cost is strictly below the balance: a cost of
                // 50 with 50 in the balance turns it gray and not clickable. setClickable(false)
                // overrides the clickability that setOnClickListener gave it earlier.
                if(data.getCost()<getBeans().getLoginData().getInfoData().getMoney()){
                    flCashPay.setBackgroundResource(R.drawable.icon_yellow);
                    flCashPay.setClickable(true);
                }else{
                    flCashPay.setBackgroundResource(R.drawable.bg_gray);
                    flCashPay.setClickable(false);
                }
            }


            amount = data.getAmount();
            txtOrderNo.setText(data.getOrderNo().toString());
            // Addresses are shown only for physical goods. Entries 3 and 4 go on the first line
            // and entries 0 to 2 are joined on the second, so a list with fewer than five entries
            // throws IndexOutOfBoundsException.
            if (data.getAddresses() != null && !data.getVirtualGoods()) {//地址

                txtAddress.setText(data.getAddresses().get(3)
                        + "  " + data.getAddresses().get(4)
                        + "\n" + data.getAddresses().get(0)
                        + data.getAddresses().get(1)
                        + data.getAddresses().get(2));
            }

        }

    }

    // get payInfo
    private void requestPayData(int code) {
        showLoading();
        List<String> orderNos = new ArrayList<>();
        // The order number is read back from the text view that initData filled from the order.
        orderNos.add(txtOrderNo.getText().toString());
        List<Integer> codes = new ArrayList<>();
        codes.add(code);
        getCacheData(CacheShop.class).reqOrderBuyZfb(new ICacheCallback<List<CashPayData>>() {
            @Override
            public void onComplete(List<CashPayData> r) {
                hideLoading();

            }

            @Override
            public void onSuccess(List<CashPayData> r) {
                if (r != null && r.size() > 0) {
                    // Only the first entry of the result is checked; its func code decides which
                    // goods effect requestLessonData applies.
                    if (r.get(0).getCode() == SUCCESS_STATUS.intValue()) {
                        int func = r.get(0).getFunc();
                        requestLessonData(func);
                    } else if (r.get(0).getCode() == UNCHECKED_STATUS.intValue()) {
                        successDialog = new DialogAlertFragment(callback2, "支付验证中，请稍候", "", 0);
                        successDialog.showDialog(getSupportFragmentManager());
                    } else {
                        successDialog = new DialogAlertFragment(callback2, "服务器连接失败，请重试", "", 0);
                        successDialog.showDialog(getSupportFragmentManager());
                    }
                } else {
                    successDialog = new DialogAlertFragment(callback2, "服务器连接失败，请重试", "", 0);
                    successDialog.showDialog(getSupportFragmentManager());
                }
            }

            @Override
            public void onError(List<CashPayData> r) {

                // A failure shows a toast and the same retry dialog as a failed status.
                Toast.makeText(AtyShopOrderHuaweiPay.this, "error", Toast.LENGTH_SHORT).show();
                successDialog = new DialogAlertFragment(callback2, "服务器连接失败，请重试", "", 0);
                successDialog.showDialog(getSupportFragmentManager());
            }
        }, orderNos, codes);
    }

    // 按商品功能码处理购买结果，然后进入购买成功页
    private void requestLessonData(int func) {
        // Codes from 100 to 107 add the order amount to the key count and then fall through to the
        // common ending: func 105 with amount 3 and 10 keys gives 13. Codes from 1 to 99, and
        // codes 801 to 803 (which set VIP first), run GoodsFunc and finish in its callback. Any
        // other code, such as 0 or 500, goes straight to the common ending.
        if (func >= 100 && func <= 107) {
            int num = GlobalRes.getInstance().getBeans().getLoginData().getInfoData().getKeyNum() + amount;
            GlobalRes.getInstance().getBeans().getLoginData().getInfoData().setKeyNum(num);
        } else if (func > 0 && func < 100) {
            new GoodsFunc(func, new GoodsFunc.CallBackFunc() {
                @Override
                public void onCallBack() {
                    CacheShop.getInstance().setCurrentOrderId(txtOrderNo.getText().toString());
                    AtyShopPurchaseSuccess.startAty(AtyShopOrderHuaweiPay.this, data);
                    finish();
                }
            });
            // The return keeps the success page from opening twice, since the GoodsFunc callback
            // opens it itself.
            return;
        } else if (func == 801 || func == 802 || func == 803) {
            GlobalRes.getInstance().getBeans().getLoginData().getInfoData().setVip(ConfigConstants.Vip.vip);
            new GoodsFunc(func, new GoodsFunc.CallBackFunc() {
                @Override
                public void onCallBack() {
                    CacheShop.getInstance().setCurrentOrderId(txtOrderNo.getText().toString());
                    AtyShopPurchaseSuccess.startAty(AtyShopOrderHuaweiPay.this, data);
                    finish();
                }
            });
            return;
        }
        // The common ending records the order id in the cache before opening the success page with
        // the current order, then closes this screen.
        CacheShop.getInstance().setCurrentOrderId(txtOrderNo.getText().toString());
        AtyShopPurchaseSuccess.startAty(AtyShopOrderHuaweiPay.this, data);
        finish();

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
                Toast.makeText(AtyShopOrderHuaweiPay.this, R.string.shopOrderTip6, Toast.LENGTH_SHORT).show();
                // The static order is replaced by the server's returned order before its func code
                // is read, so the success page receives the returned order.
                data = r;
                requestLessonData(data.getFunc());
            }

            @Override
            public void onError(OrderData r) {

            }
        }, txtOrderNo.getText().toString());

    }

    private void requestDataByCash() {
        showLoading();
        // Deposit payment returns the func code directly; a null result shows nothing and leaves
        // the screen as it is.
        getCacheData(CacheShop.class).reqOrderBuyCash(new ICacheCallback<Integer>() {
            @Override
            public void onComplete(Integer r) {
                hideLoading();
            }

            @Override
            public void onSuccess(Integer r) {
                if (r != null) {
                    Toast.makeText(AtyShopOrderHuaweiPay.this, R.string.shopOrderTip6, Toast.LENGTH_SHORT).show();
                    requestLessonData(r);
                }
            }

            @Override
            public void onError(Integer r) {

            }
        }, txtOrderNo.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.flScorePay:

                requestDataByScore();

                break;
            case R.id.flHwPay:
                // The flag blocks repeated launches until initData runs again.
                if(!paying){
                    paying = true;
                    HuaweiPayActivity.startAty(this, data);
                }

                break;
            case R.id.flCashPay:

                requestDataByCash();

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static void startAty(Activity context, OrderData orderData) {
        // The order is stored statically before the activity starts because initData reads it from
        // there; a later call replaces it for every instance.
        AtyShopOrderHuaweiPay.data = orderData;
        Intent i = new Intent(context, AtyShopOrderHuaweiPay.class);
        context.startActivityForResult(i, REQUEST_SHOP_ORDER_PAY);
    }
}
