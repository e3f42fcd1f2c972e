/*
 * Shows the outcome of a WeChat payment. The SDK delivers the result to onResp, and a success code
 * triggers a server query for the order stored by setWXPayData. A server code of SUCCESS_STATUS
 * then loads the order detail, grants the goods by their function code and opens the
 * purchase-success screen. Any other outcome raises an alert whose confirm button repeats the
 * query and whose back key closes the screen. The static orderNo and amount are shared across
 * instances, so setWXPayData has to run before the payment result arrives.
 */
package air.com.shuangge.phone.ShuangEnglish.wxapi;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.shop.CashPayData;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.component.dialog.DialogAlertFragment;
import com.norritia.english.view.shop.AtyShopPurchaseSuccess;
import com.norritia.english.view.shop.DialogOrderPay;
import com.norritia.english.view.shop.GoodsFunc;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信支付结果: 微信返回成功时向服务器查询订单, 已支付则按商品功能码处理并进入购买成功页
 */
public class WXPayEntryActivity extends AbstractAppActivity implements IWXAPIEventHandler, View.OnClickListener {

    /**
     * Server codes in CashPayData: 0 means paid and 1 means the payment is still being verified.
     * Any other code is handled as a connection failure.
     */
    public static final Integer SUCCESS_STATUS = 0;
    public static final Integer UNCHECKED_STATUS = 1;

    /**
     * Static, so the screen that starts the payment can set these through setWXPayData before this
     * activity exists. Read by requestPayData and requestOrder.
     */
    private static String orderNo;
    private static int amount;

    private IWXAPI api;
    /**
     * The last WeChat result code, also sent to the server as the single entry of the code list in
     * requestPayData.
     */
    private int errCode;
    private DialogAlertFragment successDialog;

    /**
     * One handler for every alert from showDialog: confirm repeats the order query and back closes
     * the screen. Both paths clear successDialog, so the next showDialog starts fresh.
     */
    private DialogAlertFragment.CallBackDialogConfirm callback2 = new DialogAlertFragment.CallBackDialogConfirm() {
        @Override
        public void onSubmit(int id) {
            successDialog.dismiss();
            successDialog = null;
            requestPayData();
        }

        @Override
        public void onKeyBack() {
            successDialog.dismiss();
            successDialog = null;
            finish();
        }
    };

    public static void setWXPayData(String orderNo, int amount) {
        WXPayEntryActivity.orderNo = orderNo;
        WXPayEntryActivity.amount = amount;
    }

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.aty_wx_pay_entry);
        findViewById(R.id.btnBack).setOnClickListener(this);
        // Created in initData and reused by onNewIntent, so initData has to have run before a new
        // intent arrives.
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Clears the paying flag of DialogOrderPay on every result, success or failure.
        DialogOrderPay.paying = false;
        errCode = resp.errCode;
        if (errCode == BaseResp.ERR_OK) {
            ((TextView) findViewById(R.id.txtResult)).setText("支付结果确认中");
            // The client result alone grants nothing; the server query decides whether the order
            // was paid.
            requestPayData();
        } else {
            ((TextView) findViewById(R.id.txtResult)).setText("支付失败");
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestPayData() {
        showLoading();
        // One order number and one code per request, each as a single-entry list, e.g. [orderNo]
        // and [0] after a successful payment.
        List<String> orderNos = new ArrayList<String>();
        orderNos.add(orderNo);
        List<Integer> codes = new ArrayList<Integer>();
        codes.add(errCode);
        CacheShop.getInstance().reqOrderBuyWx(new ICacheCallback<List<CashPayData>>() {
            @Override
            public void onComplete(List<CashPayData> r) {
                hideLoading();
            }

            @Override
            public void onSuccess(List<CashPayData> r) {
                // Only the first entry is checked; a null or empty list falls through to the
                // failure alert.
                if (r != null && r.size() > 0 && r.get(0).getCode() == SUCCESS_STATUS.intValue()) {
                    requestOrder(r.get(0).getFunc());
                } else if (r != null && r.size() > 0 && r.get(0).getCode() == UNCHECKED_STATUS.intValue()) {
                    // Status 1 means not yet confirmed; pressing confirm on the alert queries the
                    // server again.
                    showDialog("支付验证中，请稍候");
                } else {
                    showDialog("服务器连接失败，请重试");
                }
            }

            @Override
            public void onError(List<CashPayData> r) {
                showDialog("服务器连接失败，请重试");
            }
        }, orderNos, codes);
    }

    private void showDialog(String title) {
        // Replaces successDialog; callback2 expects it to be non-null when the alert is confirmed
        // or dismissed.
        successDialog = new DialogAlertFragment(callback2, title, "", 0);
        successDialog.showDialog(getSupportFragmentManager());
    }

    // 取订单, 按商品功能码处理购买结果，然后进入购买成功页
    private void requestOrder(final int func) {
        // reqOrderDetail takes no order number, so the current order id is set on CacheShop first.
        CacheShop.getInstance().setCurrentOrderId(orderNo);
        CacheShop.getInstance().reqOrderDetail(new ICacheCallback<OrderData>() {
            @Override
            public void onSuccess(final OrderData order) {
                // Grants using the function code from the pay result and the amount from
                // setWXPayData. The success screen opens only after the grant calls back.
                GoodsFunc.grant(func, amount, new GoodsFunc.CallBackFunc() {
                    @Override
                    public void onCallBack() {
                        toSuccess(order);
                    }
                });
            }

            @Override
            public void onError(OrderData order) {
                showDialog("服务器连接失败，请重试");
            }

            @Override
            public void onComplete(OrderData order) {
            }
        });
    }

    private void toSuccess(OrderData order) {
        // Closing the payment screen keeps back navigation from the success page from returning
        // here.
        AtyShopPurchaseSuccess.startAty(this, order);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }
}
