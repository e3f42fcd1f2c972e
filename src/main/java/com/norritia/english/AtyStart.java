/*
 * Start screen. It fetches the launch ad, then logs in with the saved name and password if both
 * exist, and passes the login result and the ad to next. next opens the ad screen, the home screen
 * or the login screen.
 */
package com.norritia.english;

import android.content.Intent;
import android.text.TextUtils;

import com.norritia.english.entity.MainAD;
import com.norritia.english.manager.AccountMgr;
import com.norritia.english.manager.ICallback;
import com.norritia.english.network.login.TaskReqMainAD;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.support.setting.SettingHelper;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.home.AtyHomeNew;
import com.norritia.english.view.login.AtyLogin;

/**
 * 启动界面: 取启动广告, 有保存的账号时先登录, 再进入广告页
 */
public class AtyStart extends AbstractAppActivity {

	@Override
	protected void initRequestData() {
		super.initRequestData();
		new TaskReqMainAD(0, new BaseTask.ITaskCallback<MainAD>() {
			@Override
			public void onComplete(int tag, final MainAD mainAD) {
				String loginName = SettingHelper.getSharedPreferences(AtyStart.this, AtyLogin.LOGIN_NAME, "");
				String password = SettingHelper.getSharedPreferences(AtyStart.this, AtyLogin.PASSWORD, "");
				// If either saved value is missing, login is skipped and the app continues as
				// logged out.
				if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(password)) {
					next(false, mainAD);
					return;
				}
				getBeans().setLoginName(loginName);
				getBeans().setPassword(password);
				AccountMgr.getInstance().login(new ICallback() {
					// Makes sure next runs only once, even if the login callback reports more than
					// once or reports both success and error.
					private boolean done;

					@Override
					public void onSuccess() {
						if (!done) {
							done = true;
							next(true, mainAD);
						}
					}

					@Override
					public void onError() {
						if (!done) {
							done = true;
							next(false, mainAD);
						}
					}

					@Override
					public void onComplete() {
					}
				});
			}
		});
	}

	private void next(boolean loginSuccess, MainAD mainAD) {
		// With an ad, the ad screen receives the login result. Without one, a successful login
		// opens home and a failed one opens login.
		if (mainAD != null) {
			AtyMainAD.startAty(this, loginSuccess, mainAD);
		} else {
			startActivity(new Intent(this, loginSuccess ? AtyHomeNew.class : AtyLogin.class));
		}
		// The start screen closes in every branch.
		finish();
	}
}
