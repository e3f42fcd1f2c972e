/*
 * Performs a sign-in with no arguments. On a zero code it copies the server's score, weekly score,
 * money and last sign-in time into the cached InfoData, and bumps the consecutive-day count. It
 * also writes onto the result object an offset between the server's last sign-in time and the
 * device clock. The task returns true only on that success path.
 */
package com.norritia.english.network.account;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.user.InfoData;
import com.norritia.english.entity.server.user.SignInResult;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.service.BaseTask;

public class TaskReqSignIn extends BaseTask<Void,Void,Boolean>{

    public TaskReqSignIn(int taskTag, CallbackNoticeView<Void,Boolean> callback, Void... params){
        super(taskTag,callback,params);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        SignInResult result = HttpReqFactory.getServerResultByToken(SignInResult.class,"/rest/signIn" );

        if(result!=null && result.getCode() == 0){

            //设置最后一次签到时间,与当前本地时间的差值
            if(result.getLastSignInTime()==null){
                result.setClientLastSignIn(0L);
            }else {
                // This is last sign-in minus now, so a time in the past yields a negative offset:
                // a sign-in 60000 ms before the device clock reading gives -60000. When there is
                // no last time, 0 is stored instead.
                long spanTime = result.getLastSignInTime().getTime()-System.currentTimeMillis();
                result.setClientLastSignIn(spanTime);
            }
            //同步个人金币 分数
            //同步签到天数
            //同步最后一次签到时间
            InfoData infoData = GlobalRes.getInstance().getBeans().getLoginData().getInfoData();
            infoData.setScore(result.getScore());
            infoData.setWeekScore(result.getWeekScore());
            // The cast narrows the money value to int before it is stored.
            infoData.setMoney2((int) result.getMoney());

            // The day count is incremented locally rather than taken from the result.
            infoData.setContinuousLoginDayNum(infoData.getContinuousLoginDayNum()+1);
            infoData.setLastSignInTime(result.getLastSignInTime());

            return true;
        }

        return false;
    }
}
