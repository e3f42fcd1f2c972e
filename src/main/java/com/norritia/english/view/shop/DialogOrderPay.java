/*
 * Bottom-anchored payment dialog for one OrderData that lets the user pay through Alipay or
 * WeChat, or, on the Huawei channel, only through HuaweiPayActivity. The Alipay path builds an
 * order string, RSA-signs it, runs PayTask on a worker thread and posts the raw result to
 * mHandler, which reports the status code to the server through requestPayData. A confirmed result
 * grants the goods via GoodsFunc and opens AtyShopPurchaseSuccess; otherwise a DialogAlertFragment
 * offers to resend the same code. The WeChat path fetches prepay data from the server, MD5-signs a
 * PayReq and hands it to the WeChat app. The static paying flag is shared by every instance and
 * blocks a second Alipay or WeChat start while one is running.
 */
package com.norritia.english.view.shop;

import air.com.shuangge.phone.ShuangEnglish.R;
import air.com.shuangge.phone.ShuangEnglish.wxapi.WXPayEntryActivity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment1;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norritia.english.GlobalApp;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.shop.CashPayData;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.entity.server.shop.WXOrderResult;
import com.norritia.english.entity.server.shop.ZfbPayResult;
import com.norritia.english.support.utils.pay.MD5;
import com.norritia.english.support.utils.pay.SignUtils;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.component.HuaweiPayActivity;
import com.norritia.english.view.component.dialog.DialogAlertFragment;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DialogOrderPay extends DialogFragment1 implements View.OnClickListener {
    PayReq req;
    private DialogAlertFragment successDialog;
    final IWXAPI msgApi;
    
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private LinearLayout flzfb;
	private LinearLayout flwx;

	private View line;

	private LinearLayout flHuawei;

	private View line1;

	/**
	 * Set when an Alipay or WeChat payment starts; cleared only by a new instance's constructor
	 * and after an Alipay result has been handled.
	 */
	public static boolean paying;

	private FrameLayout flBg;

	private TextView txtName;

	private TextView txtMoney;
	/**
	 * The last Alipay resultStatus as a number, kept so the alert's confirm button can resend it
	 * to the server.
	 */
	private Integer code;
	StringBuffer sb;
    
    private OrderData data;
    /**
     * Captured once at construction and used for toasts, loading and the fragment manager, even if
     * another activity comes to the front later.
     */
    private AbstractAppActivity currentAty;
    
    /**
     * Compared against CashPayData.getCode() from the server's order check; any other value,
     * FAIL_STATUS included, ends in the retry branch of requestPayData.
     */
    public static final Integer SUCCESS_STATUS = 0;
    public static final Integer UNCHECKED_STATUS = 1;
    public static final Integer FAIL_STATUS = 2;
    
    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * dialog; this is how the Alipay worker thread's result reaches the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    ZfbPayResult payResult = new ZfbPayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Parsed before the comparisons, so a non-numeric or missing status throws
                    // here and never reaches the failure toast.
                    code = Integer.valueOf(resultStatus);
                    // Both 9000 and 8000 are sent to the server for verification and only the
                    // toast differs; any other status is reported as failed without a server call.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        requestPayData(code);
                        Toast.makeText(currentAty, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if(TextUtils.equals(resultStatus, "8000")){
                        requestPayData(code);
                        Toast.makeText(currentAty, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(currentAty, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    // Cleared whatever the outcome, so the user can try again.
                    paying=false;
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(currentAty, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };
	/**
	 * Callbacks of the alert shown by requestPayData. Confirming resends the last Alipay code,
	 * which can open a fresh alert, so the check repeats until the server answers with
	 * SUCCESS_STATUS.
	 */
	private DialogAlertFragment.CallBackDialogConfirm callback2 = new DialogAlertFragment.CallBackDialogConfirm() {

		@Override
		public void onSubmit(int position) {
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

    /**
     * Also resets the shared paying flag and registers the WeChat API against the activity that is
     * running at construction time.
     */
    public DialogOrderPay(OrderData data) {
        setCancelable(true);
        setStyle(1, R.style.DialogBottomToTopTheme);
        this.data = data;
        this.currentAty = (AbstractAppActivity) GlobalApp.getInstance().getCurrentRunningActivity();
        paying = false;
        sb = new StringBuffer();
        msgApi = WXAPIFactory.createWXAPI(currentAty, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
    }
    
    public void showDialog(FragmentManager fragmentManager) {
        // The isAdded check stops the same instance being added twice, and commitAllowingStateLoss
        // lets the add go through even after the host has saved its state.
        if (!isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, "dialog");
            ft.commitAllowingStateLoss();
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        int gravity = Gravity.CENTER;
        // With the theme set in the constructor this picks Gravity.BOTTOM, combined with LEFT.
        if (getTheme() == R.style.DialogTopToBottomTheme) {
            gravity = Gravity.TOP;
        } else if (getTheme() == R.style.DialogBottomToTopTheme) {
            gravity = Gravity.BOTTOM;
        }
        dialog.getWindow().setGravity(gravity | Gravity.LEFT);
        return dialog;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The window exists by this point, so it is set here to fill the screen's width while its
        // height wraps the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_order_pay, null);
        flzfb = (LinearLayout) v.findViewById(R.id.flzfb);
        flzfb.setOnClickListener(this);
        flwx = (LinearLayout) v.findViewById(R.id.flwx);
        flwx.setOnClickListener(this);
        line = v.findViewById(R.id.line);
        line1 = v.findViewById(R.id.line);
        flHuawei = (LinearLayout) v.findViewById(R.id.flHuawei);
        // The channel is compared upper-cased, so any casing of huawei shows only the Huawei
        // option; other channels hide that row and never give it a click listener.
        if (GlobalRes.getInstance().getBeans().getChannel().toUpperCase().equals("HUAWEI")) {
            flHuawei.setOnClickListener(this);
            flzfb.setVisibility(View.GONE);
            flwx.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }else {
            flHuawei.setVisibility(View.GONE);
        }
        flBg = (FrameLayout) v.findViewById(R.id.flBg1);
        txtMoney = (TextView) v.findViewById(R.id.txtMoney);
        txtName = (TextView) v.findViewById(R.id.txtName);
        txtName.setText(data.getGoodsName());
        txtMoney.setText(String.valueOf(data.getCost()));
        flBg.setOnClickListener(this);
        v.findViewById(R.id.flCancel).setOnClickListener(this);
        return v;
    }
    
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.flzfb:
            // paying is set before the asynchronous work starts, so a second tap is ignored until
            // mHandler clears the flag.
            if(!paying){
            	paying = true;
	            //alipay//
	            assembleDataAndSendDataToZFBServer();
            }
            break;
        case R.id.flwx:
        	if(!paying){
        		// The order number and amount are handed to WXPayEntryActivity before the request
        		// is sent.
        		WXPayEntryActivity.setWXPayData(data.getOrderNo(), data.getAmount());
        		paying = true;
        		assembleDataAndSendDataToWXServer();
        	}
            break;
        case R.id.flHuawei:
            // Not guarded by paying, and this dialog stays open.
            HuaweiPayActivity.startAty(getActivity(), data);
            break;
        case R.id.flCancel:
            dismiss();
            break;
        }
    }
    
    private void initWxPay() {
        
    }

    private void assembleDataAndSendDataToZFBServer(){
        String orderInfo = "";
        String goodsName = data.getGoodsName();
        String cost = String.valueOf(data.getCost());
        // When this check fails, orderInfo stays empty and the empty string is still signed and
        // sent.
        if (!TextUtils.isEmpty(goodsName) || !TextUtils.isEmpty(cost)) {
            orderInfo = getOrderInfo(goodsName, goodsName, cost, data.getOrderNo());
        }
        String sign = sign(orderInfo);
        try {
            /**
             * 对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the signature is used unencoded.
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // payInfo has the form orderInfo&sign="<encoded sign>"&sign_type="RSA". PayTask.pay blocks
        // until the user finishes, so it runs on its own thread and only the result string crosses
        // back through mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(currentAty);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    
    private void requestPayData(int code){
        // The loading indicator is shown on currentAty, but onComplete hides it on whichever
        // activity is current when the reply arrives.
        currentAty.showLoading();
        List<String> orderNos = new ArrayList<String>();
        orderNos.add(data.getOrderNo());
        List<Integer> codes = new ArrayList<Integer>();
        codes.add(code);
        // The server receives parallel one-element lists: this order's number and the Alipay
        // status code.
        CacheShop.getInstance().reqOrderBuyZfb(new ICacheCallback<List<CashPayData>>() {

            @Override
            public void onComplete(List<CashPayData> result) {
                ((AbstractAppActivity)GlobalApp.getInstance().getCurrentRunningActivity()).hideLoading();
            }

            @Override
            public void onSuccess(List<CashPayData> result) {
                // Only the first element of the result is read. For example, code 0 with func 802
                // goes on to requestLessonData, while code 1 shows the waiting alert.
                if (result != null && result.size() > 0 && result.get(0).getCode() == SUCCESS_STATUS) {
                    requestLessonData(result.get(0).getFunc());
                } else if (result != null && result.size() > 0 && result.get(0).getCode() == UNCHECKED_STATUS){
                    successDialog = new DialogAlertFragment(callback2, "支付验证中，请稍候", "", 0);
                    successDialog.showDialog(currentAty.getSupportFragmentManager());
                }else {
                    successDialog = new DialogAlertFragment(callback2, "服务器连接失败，请重试", "", 0);
                    successDialog.showDialog(currentAty.getSupportFragmentManager());
                }
            }

            @Override
            public void onError(List<CashPayData> result) {
                // On error a toast and the retry alert are shown, so confirming the alert resends
                // the same code.
                Toast.makeText(GlobalApp.getInstance().getCurrentRunningActivity(), "error", Toast.LENGTH_SHORT).show();
                successDialog = new DialogAlertFragment(callback2, "服务器连接失败，请重试", "", 0);
                successDialog.showDialog(currentAty.getSupportFragmentManager());
            }
        }, orderNos, codes);
    }
    
    private void requestLessonData(int func){
        // Only 801 to 803 are acted on; for any other func the dialog stays open and the success
        // screen is not shown. For 802 and 803, GoodsFunc replaces the vip level set here.
        if (func == 801 || func == 802 || func == 803) {
            GlobalRes.getInstance().getBeans().getLoginData().getInfoData().setVip(ConfigConstants.Vip.vip);
            new GoodsFunc(func, new GoodsFunc.CallBackFunc() {
                
                @Override
                public void onCallBack() {
                    // Runs only after GoodsFunc's server request succeeds.
                    CacheShop.getInstance().setCurrentOrderId(data.getOrderNo());
                    AtyShopPurchaseSuccess.startAty(currentAty,data);
                    dismiss();
                }
            });
        }
    }

    /**
     * Builds the order string as key="value" pairs joined by &, for example
     * partner="P"&seller_id="S"&out_trade_no="N1"&subject="Book", and so on. The partner, seller
     * and notify path come from the logged-in user's pay data.
     */
    public String getOrderInfo(String subject, String body, String price, String orderNo) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + GlobalRes.getInstance().getBeans().getLoginData().getPayData().getAliPartner() + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + GlobalRes.getInstance().getBeans().getLoginData().getPayData().getAliSeller() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        String url = ConfigConstants.SERVER_URL;
        // The notify address is SERVER_URL followed by the path taken from the pay data.
        orderInfo += "&notify_url=" + "\"" + url + GlobalRes.getInstance().getBeans().getLoginData().getPayData().getAliNotifyUrl() + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    public String sign(String content) {
        // Uses the RSA private key carried in the login pay data; the result has to match the
        // sign_type that getSignType returns.
        return SignUtils.sign(content, GlobalRes.getInstance().getBeans().getLoginData().getPayData().getAliRsaPrivate());
    }

 // 获取签名方式
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }
	
	private void assembleDataAndSendDataToWXServer(){
	    // Loading is shown here and hidden in onComplete; onError does nothing more, so paying
	    // stays set after a failed request.
	    currentAty.showLoading();
	    CacheShop.getInstance().reqPayDataBuyWx(new ICacheCallback<WXOrderResult>() {

            @Override
            public void onComplete(WXOrderResult result) {
                currentAty.hideLoading();
            }

            @Override
            public void onSuccess(WXOrderResult result) {
                // A null result skips the WeChat call and leaves the dialog open.
                if (result != null) {
                    sendReqToWXServer(result);
                }
            }

            @Override
            public void onError(WXOrderResult result) {
                
            }
        },data.getOrderNo());
	}
	
	private void sendReqToWXServer(WXOrderResult payDataWx){
	    req = new PayReq();
        req.appId = payDataWx.getWxAppId();
        req.partnerId = payDataWx.getWxPartnerId();
        req.prepayId = payDataWx.getPrepay_id();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = payDataWx.getNonce_str();
        req.timeStamp = payDataWx.getTimeStamp();

        // The names are listed in ascending ASCII order because genAppSign joins them in list
        // order without sorting.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        // Signed with the pay key returned by the server.
        req.sign = genAppSign(signParams,payDataWx.getWxPayKey());

        sb.append("sign\n" + req.sign + "\n\n");
      if(req != null){
          msgApi.registerApp("YOUR_WX_APP_ID");
          // The dialog closes once the request has been handed to WeChat.
          msgApi.sendReq(req);
          dismiss();
          return;
      }
	}

	/**
	 * Joins the pairs as name=value&, appends key=<wxPayKey> and returns the upper-cased MD5
	 * digest string. For example,
	 * appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=R&timestamp=T&key=K is hashed as
	 * a whole. getBytes uses the platform default charset.
	 */
	private String genAppSign(List<NameValuePair> params,String wxPayKey) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(wxPayKey);

        this.sb.append("sign str\n" + sb.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

}
