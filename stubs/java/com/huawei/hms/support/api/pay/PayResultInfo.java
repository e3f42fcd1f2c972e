// Stand-in for the Huawei HMS SDK (com.huawei.hms.support.api.pay.PayResultInfo): the cashier's answer.
package com.huawei.hms.support.api.pay;

/**
 * Only the return code and message are ever set in this stub, so every other getter always returns
 * null.
 */
public class PayResultInfo {
    private int returnCode;
    private String errMsg;
    private String userName;
    private String requestId;
    private String amount;
    private String time;
    private String orderID;
    private String sign;

    public PayResultInfo(int returnCode, String errMsg) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getUserName() {
        return userName;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getSign() {
        return sign;
    }
}
