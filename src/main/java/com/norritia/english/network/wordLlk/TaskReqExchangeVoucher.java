/*
 * Background task that asks the server, using the user's token, to exchange a voucher, sending the
 * first parameter as "rewards", and yields true only on success.
 */
package com.norritia.english.network.wordLlk;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqExchangeVoucher extends BaseTask<Integer, Void, Boolean> {
    public TaskReqExchangeVoucher(int tag, CallbackNoticeView<Void, Boolean> callback,
            Integer... params) {
        super(tag, callback, params);
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        // Only params[0] is sent, so starting the task with no parameters throws
        // ArrayIndexOutOfBoundsException.
        RestResult result = HttpReqFactory
                .getServerResultByToken(RestResult.class,
                        "/api/v1.0/exchangeVoucher", new HttpReqFactory.ReqParam(
                                "rewards", params[0]));
        // A null result or any nonzero code counts as failure.
        if (result != null && result.getCode() == 0) {
            return true;
        } else {
            return false;
        }
    }
}
