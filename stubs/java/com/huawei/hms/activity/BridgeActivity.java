// Stand-in for the Huawei HMS cashier (com.huawei.hms.activity.BridgeActivity): it pays nothing and
// returns RESULT_OK with returnCode 30000 (user cancelled).
package com.huawei.hms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.pay.HuaweiPay;

public class BridgeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(HuaweiPay.HuaweiPayApi.EXTRA_RETURN_CODE, 30000);
        data.putExtra(HuaweiPay.HuaweiPayApi.EXTRA_ERR_MSG, "用户取消");
        setResult(RESULT_OK, data);
        finish();
    }
}
