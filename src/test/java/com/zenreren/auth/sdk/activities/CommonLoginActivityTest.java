/*
 * Exercises the login library's screen against a local test server. setUp takes the server's
 * lenient URL and makes the device report an active wifi network. Tests find views by visible text
 * or hint, fill them in and tap, reading each outcome either from the newest toast (toastAfter) or
 * from the activity finishing with result code 3. That result intent is fed to
 * ZenrerenAuth.onActivityResultData, whose listener receives the user data as JSON. The last test
 * checks token and user state before and after logout, and call sends a raw API request as another
 * device would.
 */
package com.zenreren.auth.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norritia.english.AppTestBase;
import com.zenreren.auth.sdk.base.LoginOperate;
import com.zenreren.auth.sdk.base.ZenrerenAuth;
import com.zenreren.auth.sdk.interfaces.IBackListener;
import com.zenreren.auth.sdk.service.CheckService;
import com.zenreren.auth.sdk.utils.common.EncryptUtil;
import com.zenreren.auth.sdk.utils.netutils.LoginNetUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.net.URLDecoder;

public class CommonLoginActivityTest extends AppTestBase {

	/** the stand-in's entrance that takes the library's raw '|' in its urls */
	private String url;

	@Before
	public void setUp() throws Exception {
		// This URL also supplies the port typed into the server settings and the prefix of the
		// expected saved address.
		url = server.lenientUrl();
		// the device is on wifi (Robolectric's default network has no type name)
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		// newInstance leaves the private type name unset, so it is written by reflection before
		// the network is made active.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
	}

	@Test
	public void serverSettingsThenLoginReturnsTokenAndUserData() throws Exception {
		CommonLoginActivity aty = Robolectric.setupActivity(CommonLoginActivity.class);
		// the library's folder on external storage is gone (a new or cleared device): saving the address makes it
		File folder = new File(Environment.getExternalStorageDirectory(), "zenreren/.authen");
		// The exists check avoids iterating a null listFiles result, and files go first because
		// File.delete does not remove a non-empty directory.
		for (File f : folder.exists() ? folder.listFiles() : new File[0]) {
			f.delete();
		}
		folder.delete();
		assertEquals("服务器设置成功！", setServer(aty, "cloud"));
		// Saving the same address again reports no change, which shows the first save stored it.
		assertEquals("服务器IP地址、端口号无更改！", setServer(aty, "cloud"));
		signIn(aty, "zhangwei", "abc123");
		waitFor(aty::isFinishing);

		assertEquals(3, shadowOf(aty).getResultCode());
		Intent result = shadowOf(aty).getResultIntent();
		// The saved address is the server URL followed by the virtual folder, here /cloud/.
		assertEquals(url + "/cloud/", result.getStringExtra("address"));
		// A finished login also starts CheckService.
		assertEquals(CheckService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// the host forwards the result, as in its onActivityResult
		String[] got = new String[1];
		// Passes request code 3 << 13 and result code 3 as a host's onActivityResult would; the
		// listener's onSuccess captures the JSON string.
		ZenrerenAuth.createInstance("code", aty).onActivityResultData(3 << 13, 3, result, new IBackListener() {
			public void onSuccess(String data) {
				got[0] = data;
			}
		});
		JSONObject data = new JSONObject(got[0]);
		// The token is 32 characters long, and the text fields arrive URL-encoded, so they are
		// decoded as UTF-8 before comparing.
		assertEquals(32, data.getString("Token").length());
		assertEquals("10001", data.getString("UserID"));
		assertEquals("张伟", URLDecoder.decode(data.getString("UserName"), "utf-8"));
		assertEquals("男", URLDecoder.decode(data.getString("Gender"), "utf-8"));
		assertEquals("7", data.getString("GradeID"));
		assertEquals("第一实验中学", URLDecoder.decode(data.getString("SchoolName"), "utf-8"));
	}

	@Test
	public void inputChecksResultCodesAndCaptcha() throws Exception {
		// another device holds t2001's session
		assertEquals(1, call("Login", null, "t2001", EncryptUtil.reverseMD5("Teach#2001"), "101", "3", "", "other", "Android")
				.getJSONObject("data").getInt("result"));
		// The raw Login call above takes that account's session for another device, which is why
		// its sign-in below fails with the other-location message.
		CommonLoginActivity aty = Robolectric.setupActivity(CommonLoginActivity.class);
		// These four checks fail on the input alone, before any request is sent.
		assertEquals("账号不能为空！", signIn(aty, "", "abc123"));
		assertEquals("密码不能为空！", signIn(aty, "zhangwei", ""));
		assertEquals("帐号长度为1-30位，只能由字母、数字、下划线组成！", signIn(aty, "张伟", "abc123"));
		assertEquals("密码长度为1-20位，只能由由字母、数字、特殊字符组成！", signIn(aty, "zhangwei", "密码"));
		// An empty virtual folder points the screen at the server root.
		setServer(aty, "");
		assertEquals("登录失败！账号不存在", signIn(aty, "nobody", "abc123"));
		assertEquals("登录失败！已在其他地点登录", signIn(aty, "t2001", "Teach#2001"));
		assertEquals("登录失败！用户名或密码错误", signIn(aty, "zhangwei", "abc124"));
		View captcha = find(aty.getWindow().getDecorView(), "输入验证码");
		// The captcha field is present but hidden after the first wrong-password failure, and
		// shown after the second.
		assertFalse(captcha.isShown());
		assertEquals("登录失败！用户名或密码错误", signIn(aty, "zhangwei", "abc124"));
		assertTrue(captcha.isShown());

		((TextView) captcha).setText("----");
		assertEquals("验证码错误！", signIn(aty, "zhangwei", "abc123"));
		((TextView) captcha).setText(ReflectionHelpers.getField(aty, "verifyCode").toString().toLowerCase());
		signIn(aty, "zhangwei", "abc123");
		waitFor(aty::isFinishing);
		assertEquals(3, shadowOf(aty).getResultCode());
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		ZenrerenAuth auth = ZenrerenAuth.createInstance("code", host);
		auth.login(new IBackListener());
		// With this access code, login starts no activity on the host.
		assertNull("no valid access code: refused", shadowOf(host).getNextStartedActivity());

		CommonLoginActivity aty = Robolectric.setupActivity(CommonLoginActivity.class);
		setServer(aty, "");
		signIn(aty, "zhangwei", "abc123");
		waitFor(aty::isFinishing);
		auth.onActivityResultData(3 << 13, 3, shadowOf(aty).getResultIntent(), new IBackListener());
		String address = url + "/";
		LoginOperate operate = new LoginOperate(host);
		// While signed in, tokenCheck gives 1, the signed-in user's state is 1, and a different
		// user id gives 0.
		assertEquals(1, operate.tokenCheck(address));
		assertEquals(1, auth.getUserState("10001"));
		assertEquals(0, auth.getUserState("20001"));

		// The first logout returns 1; after it tokenCheck gives 0, the user's state becomes 3, and
		// a second logout returns 0.
		assertEquals(1, auth.logout());
		assertEquals(0, operate.tokenCheck(address));
		assertEquals(3, auth.getUserState("10001"));
		assertEquals(0, auth.logout());
	}

	/** Opens the server settings, enters this server, taps 完成; returns the toast. */
	private String setServer(CommonLoginActivity aty, String folder) {
		find(aty.getWindow().getDecorView(), "服务器设置").performClick();
		// The settings form is the latest alert dialog, so its fields are searched within that
		// dialog's window.
		View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		((TextView) find(dialog, "请输入服务器地址")).setText("127.0.0.1");
		((TextView) find(dialog, "请输入端口")).setText(String.valueOf(URI.create(url).getPort()));
		((TextView) find(dialog, "虚拟目录(可以为空)")).setText(folder);
		return toastAfter(aty, find(dialog, "完成"));
	}

	/** Enters account and password, taps 登录; returns the toast (null when none came). */
	private String signIn(CommonLoginActivity aty, String account, String password) {
		View root = aty.getWindow().getDecorView();
		((TextView) find(root, "用户ID/教师工号/姓名")).setText(account);
		((TextView) find(root, "请输入密码")).setText(password);
		return toastAfter(aty, find(root, "登  录"));
	}

	private String toastAfter(Activity aty, View button) {
		// The toast count is taken before the tap, so an older toast with the same text is not
		// mistaken for a new one. Finishing without any toast returns null.
		int count = ShadowToast.shownToastCount();
		button.performClick();
		waitFor(() -> ShadowToast.shownToastCount() > count || aty.isFinishing());
		return ShadowToast.shownToastCount() > count ? ShadowToast.getTextOfLatestToast() : null;
	}

	/** The view showing this text or hint. */
	private static View find(View v, String text) {
		// Searches depth-first and returns the first match in child order. A null hint becomes the
		// text "null" through String.valueOf and never matches a real label.
		if (v instanceof TextView && (text.equals(((TextView) v).getText().toString())
				|| text.equals(String.valueOf(((TextView) v).getHint())))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A call of the cloud server as another device would make it. */
	private JSONObject call(String method, String token, String... params) throws Exception {
		// changeParams builds the query string from the method and parameters, and the token is
		// appended only when one is given.
		return new LoginNetUtil().get(url + "/UserMgr/Login/API/Login.ashx"
				+ new LoginNetUtil().changeParams(method, params) + (token == null ? "" : "&token=" + token), 2000);
	}
}
