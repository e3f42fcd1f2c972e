/*
 * Login and registration screen with name and password, plus WeChat OAuth. onClick checks the
 * fields, stores them in beans and calls AccountMgr login or register. The WeChat button sends a
 * SendAuth request; onResume picks up the response left in beans, saves its code and calls
 * loginByOAuth. All paths share LoginCallback, which on success saves the credentials, opens
 * AtyHomeNew with a regist flag and finishes this screen.
 */
package com.norritia.english.view.login;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norritia.english.manager.AccountMgr;
import com.norritia.english.manager.ICallback;
import com.norritia.english.support.setting.SettingHelper;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.home.AtyHomeNew;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 登录与注册
 */
public class AtyLogin extends AbstractAppActivity implements View.OnClickListener {

	public static final String LOGIN_NAME = "loginName";

	public static final String PASSWORD = "password";

	private EditText txtLoginName;

	private EditText txtPassword;

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.aty_login);
		txtLoginName = (EditText) findViewById(R.id.txtLoginName);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		// Prefills the last saved login name, or nothing the first time.
		txtLoginName.setText(SettingHelper.getSharedPreferences(this, LOGIN_NAME, ""));
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.btnRegister).setOnClickListener(this);
		findViewById(R.id.btnWeChat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendAuth.Req req = new SendAuth.Req();
				// Asks WeChat for user-info scope authorization.
				req.scope = "snsapi_userinfo";
				WXAPIFactory.createWXAPI(AtyLogin.this, null).sendReq(req);
			}
		});
	}

	/**
	 * 微信登录的结果由 WXEntryActivity 存入 beans
	 */
	@Override
	protected void onResume() {
		super.onResume();
		BaseResp resp = getBeans().getWxResp();
		// A null or non-SendAuth response fails instanceof, so a resume with nothing pending does
		// nothing.
		if (resp instanceof SendAuth.Resp) {
			// Cleared before handling so that a later resume does not process the same response
			// again.
			getBeans().setWxResp(null);
			if (resp.errCode == BaseResp.ERR_OK) {
				getBeans().setOauthCode(((SendAuth.Resp) resp).code);
				showLoading();
				AccountMgr.getInstance().loginByOAuth(new LoginCallback(false));
			} else {
				Toast.makeText(this, R.string.weChatCancel, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The name is trimmed but the password is not, so a name made only of spaces is rejected
		// while spaces inside a password are kept.
		String loginName = txtLoginName.getText().toString().trim();
		String password = txtPassword.getText().toString();
		if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.loginEmpty, Toast.LENGTH_SHORT).show();
			return;
		}
		getBeans().setLoginName(loginName);
		getBeans().setPassword(password);
		showLoading();
		if (v.getId() == R.id.btnLogin) {
			AccountMgr.getInstance().login(new LoginCallback(false));
		} else {
			AccountMgr.getInstance().register(new LoginCallback(true));
		}
	}

	private class LoginCallback implements ICallback {

		private final boolean regist;

		/**
		 * Guards onSuccess so that a repeated success call does not save settings or start the
		 * home screen twice.
		 */
		private boolean done;

		LoginCallback(boolean regist) {
			this.regist = regist;
		}

		@Override
		public void onSuccess() {
			if (done) {
				return;
			}
			done = true;
			SettingHelper.setEditor(AtyLogin.this, LOGIN_NAME, getBeans().getLoginName());
			SettingHelper.setEditor(AtyLogin.this, PASSWORD, getBeans().getPassword());
			Intent intent = new Intent(AtyLogin.this, AtyHomeNew.class);
			// true only for registration; false for both password and WeChat login.
			intent.putExtra("regist", regist);
			startActivity(intent);
			finish();
		}

		@Override
		public void onError() {
			Toast.makeText(AtyLogin.this, regist ? R.string.registerFail : R.string.loginFail, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onComplete() {
			// Hides the indicator that showLoading started before each request.
			hideLoading();
		}
	}

	public static void startAty(Context context) {
		context.startActivity(new Intent(context, AtyLogin.class));
	}
}
