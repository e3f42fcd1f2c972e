/*
 * Settings screen with a back button and a logout button. Any click other than back starts a
 * logout through AccountMgr with the loading indicator shown. On success, the saved password is
 * blanked, every activity on the app's stack is finished, and the login screen is started. The
 * indicator is hidden in onComplete.
 */
package com.norritia.english.view.settings;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norritia.english.GlobalApp;
import com.norritia.english.manager.AccountMgr;
import com.norritia.english.manager.ICallback;
import com.norritia.english.support.setting.SettingHelper;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.login.AtyLogin;

import java.util.ArrayList;

/**
 * 设置: 注销
 */
public class AtySettings extends AbstractAppActivity implements View.OnClickListener {

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.aty_settings);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnLogout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
			return;
		}
		// Only btnLogout reaches this point, because it is the only other view given this
		// listener.
		showLoading();
		AccountMgr.getInstance().logout(new ICallback() {
			@Override
			public void onSuccess() {
				SettingHelper.setEditor(AtySettings.this, AtyLogin.PASSWORD, "");
				// The loop runs over a copy, so finishing activities cannot disturb the iteration
				// even if it changes the stack list.
				for (Activity activity : new ArrayList<Activity>(GlobalApp.getInstance().getStackActivities())) {
					activity.finish();
				}
				// The login screen is started from this activity, which is itself among those just
				// finished.
				AtyLogin.startAty(AtySettings.this);
			}

			@Override
			public void onError() {
			}

			@Override
			public void onComplete() {
				hideLoading();
			}
		});
	}

	public static void startAty(Activity activity) {
		activity.startActivity(new Intent(activity, AtySettings.class));
	}
}
