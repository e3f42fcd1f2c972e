// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no payment is made; pay() answers
// resultStatus 6001 (user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }
}
