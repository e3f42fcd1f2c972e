// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no payment is made; pay() answers
// resultStatus 6001 (user cancelled). Only a test's own call to answerNextPay makes the next pay()
// answer otherwise; for 9000 (paid) it first sends Alipay's server notice to the order's notify_url,
// as Alipay's server does.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayTask {
    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests: the result status of the next pay() only ("9000" paid, "8000" being confirmed). */
    public static void answerNextPay(String resultStatus) {
        nextStatus = resultStatus;
    }

    public String pay(String payInfo) {
        // Unless a status is queued, this stub answers 6001 at once; Alipay's PayTask shows its
        // cashier first.
        String status = nextStatus == null ? "6001" : nextStatus;
        nextStatus = null;
        if ("9000".equals(status)) {
            notifyPaid(field(payInfo, "notify_url"), field(payInfo, "out_trade_no"), field(payInfo, "total_fee"));
        }
        return "resultStatus={" + status + "};memo={" + ("6001".equals(status) ? "操作已经取消。" : "") + "};result={}";
    }

    private static String field(String payInfo, String name) {
        int i = payInfo.indexOf(name + "=\"");
        return i < 0 ? "" : payInfo.substring(i + name.length() + 2, payInfo.indexOf('"', i + name.length() + 2));
    }

    private static void notifyPaid(String notifyUrl, String orderNo, String totalFee) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("out_trade_no=" + URLEncoder.encode(orderNo, "UTF-8") + "&total_fee=" + totalFee
                        + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
