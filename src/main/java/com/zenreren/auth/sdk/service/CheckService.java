/*
 * Background service that keeps revalidating the login token. onCreate builds a LoginOperate and
 * starts a Timer that fires every 20 s after a 60 s delay. On each tick, while isCheck is true, it
 * cancels the previous TokenTask and starts a new one if at least 60 s have passed since the
 * static time stamp that tokenCheck updates. A result of 0 clears isCheck, which stops checks
 * until getUserInfo sets it again.
 */
package com.zenreren.auth.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.zenreren.auth.sdk.base.CurrentUser;
import com.zenreren.auth.sdk.base.FileManager;
import com.zenreren.auth.sdk.base.LoginOperate;
import com.zenreren.auth.sdk.utils.common.LogUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CheckService extends Service {

	private Timer timer;
	private TimerTask timerTask;
	private LoginOperate operate;
	/** 20秒一次检测 **/
	private final int PERIOD = 20 * 1000;
	private final int PERIOD_TOKEN_VERIFY = 60 * 1000;
	private TokenTask tokenTask;
	/**
	 * Static so that LoginOperate can re-enable checking and record the time of the last check.
	 */
	public static boolean isCheck = true;
	public static long time = 0;
	private final String TAG = "CheckService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		operate = new LoginOperate(this);
		startTimer();
		LogUtil.e(TAG, "CheckService的OnCreate方法");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.e(TAG, "CheckService的onStartCommand方法");
		// START_STICKY asks the system to recreate the service after it has been killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTimer();
		LogUtil.e(TAG, "CheckService的onDestroy方法");
	}

	private void startTimer() {
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				if (isCheck) {
					if (isCheck) {
						if (tokenTask != null) {
							tokenTask.cancel(true);
							tokenTask = null;
						}
						long tempTime = new Date().getTime();
						// time starts at 0, so the first tick always checks. After a stamp at t,
						// the ticks at t+20 s and t+40 s skip and the tick at t+60 s checks.
						if (tempTime - time >= PERIOD_TOKEN_VERIFY) {
							tokenTask = new TokenTask();
							tokenTask.execute();
						}

					}
				}
			}
		};
		timer.schedule(timerTask, PERIOD_TOKEN_VERIFY, PERIOD);
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	class TokenTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			Log.d("flag", isCheck + "验证了");
			FileManager manager = FileManager.getInstance();
			String address = manager.getAddress();
			if(TextUtils.isEmpty(address)){
				// Returns -3 when no address is stored, and 0 when there is no token, which turns
				// checking off.
				return -3;
			}
			if (!TextUtils.isEmpty(CurrentUser.Token)) {
				return operate.tokenCheck(address);
			} else {
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			LogUtil.e(TAG,"令牌检测结果="+result+" (0 无效； 1 有效；-1 没网；-2 超时，-3地址为配置，-5app在后天运行，-4长时间没有没用或者空进程)");
			// Only 0 disables checking; -1, -2 and -3 leave it running.
			if (isCheck && result == 0) {
				isCheck = false;
			}
		}

	}
}
