/*
 * Starts a login either through an agent activity in a separate package or through the SDK's own
 * login activity, and turns the returned result into listener callbacks. createInstance stores the
 * code and activity in static fields used by every later call. onActivityResultData is the only
 * place that sets the server address and token, so it must receive a successful result before
 * logout or getUserState can work. Those two methods each make one HTTP GET on an AsyncTask and
 * block the calling thread for up to 6000 ms, folding every failure into a fixed return code.
 */
package com.zenreren.auth.sdk.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zenreren.auth.sdk.activities.CommonLoginActivity;
import com.zenreren.auth.sdk.interfaces.IBackListener;
import com.zenreren.auth.sdk.service.CheckService;
import com.zenreren.auth.sdk.utils.common.SystemUtils;
import com.zenreren.auth.sdk.utils.netutils.LoginNetUtil;

import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenrerenAuth {
	private final String TAG = "ZenrerenAuth";
	/**
	 * 20480 and 3 << 13 (24576) identify the two login requests; onActivityResultData ignores any
	 * other request code.
	 */
	private final int REQUEST_CODE_GOTO_AGENT = 20480;
	private final int REQUEST_CODE_GOTO_COMMON = 3 << 13;
	/**
	 * Result codes expected back from the started activities; any other result code gets no
	 * callback.
	 */
	private final int RESULT_CODE_OK = 3;
	private final int RESULT_CODE_CANCEL = 1;
	private final int RESULT_CODE_ERROR = 2;
	private static ZenrerenAuth zenrerenAuth = null;
	/**
	 * Static, so it outlives this object and is replaced on each createInstance call.
	 */
	private static Activity activity = null;
	private static String code = null;
	private static String address = null;
	/**
	 * Set only by a successful onActivityResultData and cleared by login, so logout and
	 * getUserState fail until a login result arrives.
	 */
	private static String token = null;
	private LoginNetUtil netUtil = new LoginNetUtil();
	/**
	 * Used twice per request: as the network timeout and as the wait limit on AsyncTask.get.
	 */
	private final int TIME_OUT = 6000;
	private final String URL_SUFFIX = "UserMgr/Login/API/Login.ashx";
	public static ZenrerenAuth createInstance(String code, Activity activity) {
		if (zenrerenAuth == null) {
			zenrerenAuth = new ZenrerenAuth();
		}
		// Runs on every call, so the latest code and activity replace the stored ones even when
		// the instance already exists.
		init(code, activity);
		return zenrerenAuth;

	}

	private static void init(String code, Activity activity) {
		ZenrerenAuth.code = code;
		ZenrerenAuth.activity = activity;
	}

	private ZenrerenAuth() {

	}

	/**
	 * 登陆
	 * 
	 * @param iBackListener
	 *            回调接口(在Activity onActivityResult()回调函数中调用)
	 */
	public void login(final IBackListener iBackListener) {
		// With a null activity neither branch runs and nothing happens; the first branch only
		// rejects an empty code, while the second validates it with checkCode.
		if (activity != null && SystemUtils.checkMobileZenreren(activity)) {
			if (TextUtils.isEmpty(code)) {
				Log.e(TAG, "code为空");
				return;
			}else {
				// Earlier session values are dropped, so logout and getUserState fail until the
				// new result sets them.
				address = null;
				token = null;
				goToAuthorityActivity(activity);
			}
		} else if (activity != null && !SystemUtils.checkMobileZenreren(activity)) {
			if (SystemUtils.checkCode(code)) {
				address = null;
				token = null;
				goToCommonLoginActivity(activity);
			} else {
				Log.e(TAG, "Code错误");
				return;
			}
		}
	}
	/**
	 * 退出
	 * @return 退出登陆结果，1表示退出成功，0表示退出失败
	 */
	public int logout() {
		 
		int state = 1;
		if (TextUtils.isEmpty(address) || TextUtils.isEmpty(token)) {
			Log.e(TAG, "address或者token值为空，登出失败");
			return 0;
		}
		// Switched off before the request and not restored if the logout fails.
		CheckService.isCheck = false;
		state = exit(address, token);
		if (state == 1) {
			return 1;
		}
		Log.e(TAG, "address或者token值为空，登出失败");
		return 0;
	}
	/**
	 * 
	 * @param address
	 * @param token
	 * @return
	 */
	private int exit(String address, String token) {
		int state = 0;

		// A network state of 0 returns failure before any request is built.
		if (netUtil.getNetworkState(activity) == 0) {
			return state;
		}
		String outUrl = address + URL_SUFFIX
				+ netUtil.changeParams("Logout", new String[] { "-1" })
				+ "&token=" + token;
		try {
			// get blocks the calling thread; the task yields 1 only when error is 0 and
			// data.result equals "true", ignoring case.
			state = new AsyncTask<String, Void, Integer>() {
				@Override
				protected Integer doInBackground(String... params) {
					try {
						JSONObject object = netUtil.get(params[0],
								TIME_OUT);
						if (object != null) {
							int errCode = object.getInt("error");
							if (errCode == 0) {
								String result = object.getJSONObject("data")
										.getString("result");
								return "true".equalsIgnoreCase(result) ? 1 : 0;
							} else {
								return 0;
							}
						}
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
					} catch (JSONException e) {

						e.printStackTrace();
					}

					return 0;
				}
			}.execute(outUrl).get(TIME_OUT, TimeUnit.MILLISECONDS);

		} catch (TimeoutException e) {
			// A timeout gives 0; interruption or execution failure also leaves state at its
			// initial 0.
			return 0;
		} catch (InterruptedException e) {

			e.printStackTrace();
		} catch (ExecutionException e) {

			e.printStackTrace();
		}
		return state;
	}

	/**
	 *获取用户当前状态
	 * @param userID
	 * @return 用户状态
	 */
	public int getUserState(String userID) {		
		
		// 3 is the failure code for missing session data, an empty ID, or any request or parse
		// failure.
		if(TextUtils.isEmpty(address)||TextUtils.isEmpty(token)){
			Log.e(TAG, "操作失败，address或token值为空!!!");
			return 3;
		}
		
		if(TextUtils.isEmpty(userID)){
			Log.e(TAG, "用户id无效");
			return 3;
		}
		
		return isOnLine(address, userID);
	}
	
	 /**
	 * 查询用户在线状态
	 *
	 * @param address
	 * @param ID
	 */
	private int isOnLine(String address, String ID) {
		// The ID goes into the query string as given, without encoding.
		String url = address + URL_SUFFIX + "?method=IsOnline" + "&params="
				+ ID + "&datatype=json" + "&token=" + token;
		 
		try {
			return new AsyncTask<String, Void, Integer>() {

				@Override
				protected Integer doInBackground(String... params) {
					try {
						JSONObject object = netUtil.get(params[0],
								TIME_OUT);
						if (object != null) {
							int errCode = object.getInt("error");
							if (errCode == 0) {
								String userstatus = object.getJSONObject(
										"data").getString("result");
								if (!TextUtils.isEmpty(userstatus)) {
									// Takes the part after the first "%7C" as the status; for
									// example "x%7C1" gives 1, and a non-numeric part is caught
									// and yields 3.
									return Integer.valueOf(userstatus
											.split("%7C")[1]);
								}
							}
						}
					} catch ( SocketTimeoutException | JSONException | NullPointerException | NumberFormatException e) {
						Log.e(TAG, "获取用户在线信息失败");
						e.printStackTrace();
					}
					return 3;
				}
			}.execute(url).get(TIME_OUT, TimeUnit.MILLISECONDS);
		} catch (  TimeoutException | InterruptedException | ExecutionException e) {
			Log.e(TAG, "查询用户在线信息发生网络错误");
			e.printStackTrace();
		}
		return 3;
	}
	/**
	 * 在Activity的onActivityResult()中调用，处理授权登录的结果并回调接口
	 */
	public void onActivityResultData(int requestCode, int resultCode,
			Intent data, IBackListener backListener) {

		// Other request codes are ignored, so the host can pass all its results here.
		if (requestCode == REQUEST_CODE_GOTO_AGENT
				|| requestCode == REQUEST_CODE_GOTO_COMMON) {
			if (resultCode == RESULT_CODE_OK) {
				String errorCode = data.getStringExtra("errorCode");
				String datastr = data.getStringExtra("data");
				// Stored even when empty; logout and getUserState check for emptiness themselves.
				address = data.getStringExtra("address");
				if (!TextUtils.isEmpty(address)) {
					Log.e(TAG, "服务器的地址为:" + address);
				}
				token = data.getStringExtra("token");
				if (!TextUtils.isEmpty(token)) {
					Log.e(TAG, "token已获取");
					// The token is merged into the JSON passed to onSuccess; without a token the
					// data string goes through unchanged.
					datastr = generateTokenStr(datastr);
				}
				Log.e(TAG, "ZenrerenAutherrorCode=" + errorCode);
				backListener.onSuccess(datastr);
			} else if (resultCode == RESULT_CODE_CANCEL) {
				// Both extras must be non-empty to be joined, error code directly followed by
				// data; otherwise a fixed message is sent.
				if (!TextUtils.isEmpty(data.getStringExtra("errorCode"))
						&& !TextUtils.isEmpty(data.getStringExtra("data"))) {
					backListener.onCancel(data.getStringExtra("errorCode")
							+ data.getStringExtra("data"));
				} else {
					backListener.onCancel("用户取消了授权");
				}

			} else if (resultCode == RESULT_CODE_ERROR) {
				if (!TextUtils.isEmpty(data.getStringExtra("errorCode"))
						&& !TextUtils.isEmpty(data.getStringExtra("data"))) {
					backListener.onFailed(data.getStringExtra("errorCode")
							+ data.getStringExtra("data"));
				} else {
					backListener.onFailed("授权错误");
				}
			}

		}
	}

	/**
	 * 启动授权Activity
	 * 
	 * @param activity
	 *            参数
	 */
	private void goToAuthorityActivity(Activity activity) {
		Intent intent = new Intent();
		// Explicit component in another package; if it is not installed, ActivityNotFoundException
		// is caught and login ends with only a log entry.
		ComponentName cpn = new ComponentName("com.zenreren.cpbase",
				"com.zenreren.cpbase.authentication.activities.sdk.AgentActivity");
		intent.putExtra("code", code);
		intent.putExtra("packagename", activity.getPackageName());
		intent.setComponent(cpn);
		try {
			activity.startActivityForResult(intent, REQUEST_CODE_GOTO_AGENT);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "未找到AgentActivity类,当前云平台版本过低尚不具备授权登录功能");
		}
	}

	/**
	 * 启动通用登陆Activity
	 * 
	 * @param activity
	 */
	private void goToCommonLoginActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, CommonLoginActivity.class);
		try {
			activity.startActivityForResult(intent, REQUEST_CODE_GOTO_COMMON);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	private String generateTokenStr(String strdata) {

		// Treats the last character of the data as its closing brace and replaces it; for example
		// {"a":1} with token t becomes {"a":1,"Token":"t"}. Null or empty data gives null.
		return TextUtils.isEmpty(strdata) ? null : strdata.substring(0,
				strdata.length() - 1)
				+ ",\"Token\":" + "\"" + token + "\"" + "}";
	}

}
