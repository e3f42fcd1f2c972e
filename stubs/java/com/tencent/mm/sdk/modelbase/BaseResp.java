// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp): errCode 0 ok, -2 user cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
