// Stand-in for the Huawei HMS SDK (com.huawei.hms.support.api.client.Status): its resolution opens
// the stand-in cashier (BridgeActivity) for a result.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.huawei.hms.activity.BridgeActivity;

public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(activity, BridgeActivity.class), requestCode);
    }
}
