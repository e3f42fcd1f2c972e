// Stand-in for the Hyphenate (Easemob) chat SDK 3.1.x, which needs native libraries that cannot load here:
// the callback of an asynchronous call.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
