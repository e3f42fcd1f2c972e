// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): there is no WeChat app
// here. A pay request is answered at once as cancelled (errCode -2) to the app's own
// <package>.wxapi.WXPayEntryActivity, as WeChat does after its cashier closes; a share is answered the same way,
// as cancelled, to <package>.wxapi.WXEntryActivity, and so is a sign-in. Only a test's own call to answerNextPay
// makes the next pay request answer otherwise (0 = WeChat says paid, after it has sent WeChat's server notice to the
// notify_url of the order's unifiedOrder, as WeChat's server does), and only answerNextAuth makes the next sign-in
// answer with a code.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";

    private static int nextPayErrCode = BaseResp.ERR_USER_CANCEL;

    /** For tests: the errCode of the answer to the next pay request only. */
    public static void answerNextPay(int errCode) {
        nextPayErrCode = errCode;
    }

    /** WeChat's server: prepay id to the order number and notify_url of its unified order. */
    private static final Map<String, String[]> prepaid = new ConcurrentHashMap<>();

    /** WeChat's unified order, as the merchant's server places it: the prepay id for the app's PayReq. */
    public static String unifiedOrder(String outTradeNo, String notifyUrl) {
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        prepaid.put(prepayId, new String[] {outTradeNo, notifyUrl});
        return prepayId;
    }

    private static String nextAuthCode;

    /** For tests: the next sign-in answers ok with this code. */
    public static void answerNextAuth(String code) {
        nextAuthCode = code;
    }

    /**
     * The appId given here is ignored, and so is the one passed to registerApp, which always
     * returns true. The WeChat SDK uses the app id to register the app with WeChat.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (context == null || !(req instanceof PayReq || req instanceof SendMessageToWX.Req || req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName()
                        + (req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_TYPE, req.getType());
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
                if (req instanceof PayReq) {
                    intent.putExtra(EXTRA_ERR_CODE, nextPayErrCode);
                    if (nextPayErrCode == BaseResp.ERR_OK) {
                        notifyPaid(prepaid.get(((PayReq) req).prepayId));
                    }
                    nextPayErrCode = BaseResp.ERR_USER_CANCEL;
                    intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
                }
                if (req instanceof SendAuth.Req && nextAuthCode != null) {
                    intent.putExtra(EXTRA_ERR_CODE, BaseResp.ERR_OK);
                    intent.putExtra(EXTRA_CODE, nextAuthCode);
                    nextAuthCode = null;
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent != null && intent.getIntExtra(EXTRA_TYPE, 0) == SendMessageToWX.COMMAND_SENDMESSAGE_TO_WX) {
                    SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                    resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
                    handler.onResp(resp);
                    return true;
                }
                if (intent != null && intent.getIntExtra(EXTRA_TYPE, 0) == SendAuth.COMMAND_SENDAUTH) {
                    SendAuth.Resp resp = new SendAuth.Resp();
                    resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
                    resp.code = intent.getStringExtra(EXTRA_CODE);
                    handler.onResp(resp);
                    return true;
                }
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.COMMAND_PAY_BY_WX) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** WeChat's server notice of a paid order: its out_trade_no and result_code, as form fields. */
    private static void notifyPaid(String[] order) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(order[1]).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("out_trade_no=" + URLEncoder.encode(order[0], "UTF-8") + "&result_code=SUCCESS").getBytes("UTF-8"));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
