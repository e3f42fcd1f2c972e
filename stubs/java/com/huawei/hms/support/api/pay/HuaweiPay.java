// Stand-in for the Huawei HMS SDK (com.huawei.hms.support.api.pay.HuaweiPay): the pay request is
// accepted (status 0) and its cashier, BridgeActivity, answers cancelled (returnCode 30000).
package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;

public class HuaweiPay {
    public static final Api PAY_API = new Api("HuaweiPay.API");

    public static class HuaweiPayApi {
        public static final String EXTRA_RETURN_CODE = "returnCode";
        public static final String EXTRA_ERR_MSG = "errMsg";

        /**
         * The client and request are ignored, even when not connected, whereas the real SDK sends
         * the request through the connected client.
         */
        public static PendingResult<PayResult> pay(HuaweiApiClient client, PayReq req) {
            return new PendingResult<PayResult>(new PayResult(new Status(0)));
        }

        public static PayResultInfo getPayResultInfoFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            return new PayResultInfo(data.getIntExtra(EXTRA_RETURN_CODE, 30000), data.getStringExtra(EXTRA_ERR_MSG));
        }
    }
}
