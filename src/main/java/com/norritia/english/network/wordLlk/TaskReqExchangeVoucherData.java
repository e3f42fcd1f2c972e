/*
 * Background task that fetches the user's exchange voucher data from the server, using the user's
 * token, and caches it in the shared GlobalRes beans when the request succeeds.
 */
package com.norritia.english.network.wordLlk;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.wordLlk.UserExchangeVoucherResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqExchangeVoucherData extends BaseTask<Integer, Void, Boolean> {
    public TaskReqExchangeVoucherData(int tag, CallbackNoticeView<Void, Boolean> callback,
            Integer... params) {
        super(tag, callback, params);
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        // The request carries no parameters, so any params passed to the task are ignored.
        UserExchangeVoucherResult result = HttpReqFactory
                .getServerResultByToken(UserExchangeVoucherResult.class,
                        "/api/v1.0/exchangeVouchers");
        if (result != null && result.getCode() == 0) {
            // The cache is replaced only on code 0, so a failed request leaves the previously
            // stored result in place.
            GlobalRes.getInstance().getBeans().setUserExchangeVoucherResult(result);
            return true;
        } else {
            return false;
        }
    }
}
