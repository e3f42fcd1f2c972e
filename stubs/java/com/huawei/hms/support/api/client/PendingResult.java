// Stand-in for the Huawei HMS SDK (com.huawei.hms.support.api.client.PendingResult): hands over a
// result that is already known.
package com.huawei.hms.support.api.client;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
