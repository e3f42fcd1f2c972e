/*
 * Logs a user in over HTTP GET, loads the user's profile into the static CurrentUser fields and
 * checks whether the stored token is still valid. The constructor settles the file name in the
 * FileManager singleton and stores the base address derived from it, which CheckService later
 * reads. loginReWrite stores the token in CurrentUser.Token and then calls getUserInfo, which
 * sends that token, fills the profile, writes FileManager, starts CheckService and turns
 * CheckService.isCheck back on. CheckService then calls tokenCheck periodically, and tokenCheck
 * stamps CheckService.time whenever a well-formed reply arrives.
 */
package com.zenreren.auth.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.zenreren.auth.sdk.service.CheckService;
import com.zenreren.auth.sdk.utils.common.Installation;
import com.zenreren.auth.sdk.utils.common.LogUtil;
import com.zenreren.auth.sdk.utils.common.StringUtil;
import com.zenreren.auth.sdk.utils.netutils.LoginNetUtil;

import java.net.SocketTimeoutException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOperate {

	public Context context;

	/** 网络操作工具 **/
	private LoginNetUtil netUtil;

	private final String RESULT_ERROR = "error";
	private final String RESULT_DATA = "data";
	private String BROAD_CAST_ACTION = "com.zenreren.broadcast.";
	private final int TIME_OUT = 2 * 1000;
	private String sysType = "101";

	/**
	 * Creating an instance has side effects on the FileManager singleton, so CheckService gets a
	 * valid address just by constructing one.
	 */
	public LoginOperate(Context context) {
		this.context = context;
		netUtil = new LoginNetUtil();
		FileManager manager = FileManager.getInstance();
		String fileName = manager.getFileName();
		// An empty name falls back to a fixed default, and the name is written back so later
		// instances resolve the same one.
		if(TextUtils.isEmpty(fileName)){
			fileName = "yunpingtai";
			sysType = "101";
		}
		manager.setFileName(fileName);
		// The action is the prefix plus the file name, so the default gives
		// "com.zenreren.broadcast.yunpingtai".
		BROAD_CAST_ACTION += fileName;

		AddressOperater addressOperater = new AddressOperater(fileName);
		String baseAddress = addressOperater.getBaseAddress();
		FileManager.getInstance().setAddress(baseAddress);
	}

	/**
	 * 登录方法
	 * 
	 * @param address
	 * @param account
	 * @param password
	 * @return 返回-2就是超时
	 */
	public String loginReWrite(String address, String account, String password) {
		// Results are "status:token". With a network, every path overwrites or returns this value:
		// "-1:null" means no network, "-2:null" a timeout, and "0:null" a null reply or a parse
		// failure.
		String errorCode = "-2:null";
		String token = "null";
		// 判断网络
		if (netUtil.getNetworkState(context) == 0) {
			errorCode = "-1:null";
		} else {
			String IP = netUtil.getIPAddress();
			if(IP==null){
				IP = "";
			}
			
			FileManager manager = FileManager.getInstance();
			String ID = Installation.id();
			
			// These parameters are positional, so their order must match what changeParams and the
			// server expect for "Login".
			String[] LoginParams = { account, password, sysType, "3", IP,
					ID,  "Android" + Build.VERSION.RELEASE};
			String LoginUrl = address + "UserMgr/Login/API/Login.ashx"
					+ netUtil.changeParams("Login", LoginParams);
		
			JSONObject jsonResult = null;
			try {
				jsonResult = netUtil.get(LoginUrl, TIME_OUT);
				if (jsonResult == null) {
					return "0:null";
				}
			} catch (SocketTimeoutException e) {
				errorCode = "-2:null";
				return errorCode;
			}
			try {
				int code = jsonResult.getInt(RESULT_ERROR);
				if (code == 0) {
					JSONObject dataJson = jsonResult.getJSONObject(RESULT_DATA);
					int loginResult = dataJson.getInt("result");
					if (loginResult == 1) {
						// The token must be set before getUserInfo, because that request appends
						// CurrentUser.Token to its URL.
						CurrentUser.Token = dataJson.getString("token");
						// 登录成功做的操作
						manager.setAccount(account);
						manager.setPassword(password);
						manager.setLoginThird("");
						manager.setSetInfo("");
						// On success the caller sees the profile step's code, not loginResult:
						// "1:null" if the profile loaded, or "-2:null" if the profile request
						// timed out.
						int user = getUserInfo(address);
						errorCode = user + ":" + "null";
					} else if (loginResult == 5 || loginResult == 7 | loginResult == 6) {
						token = dataJson.getString("token");
						errorCode = loginResult + ":" + token;
					} else {
						errorCode = loginResult + ":" + "null";
					}
				} else {
					errorCode = code + ":" + "null";
				}
			} catch (Exception e) {
				// Any failure here gives "0:null", including a missing key or a wrong type.
				errorCode = "0:null";
			}

		}

		return errorCode;
	}

	/**
	 * 获取用户数据
	 * 
	 * @param address
	 * @return -1没网，-2超时，1成功，0未知异常
	 */
	public int getUserInfo(String address) {
		int errorCode = 1;
		if (netUtil.getNetworkState(context) == 0) {
			errorCode = -1;
		} else {
			String[] GetUserInfoParams = { sysType };
			String LoginUrl = address
					+ "UserMgr/Login/API/Login.ashx"
					+ netUtil.changeParams("GetUserInfo", GetUserInfoParams)
					+ "&token=" + CurrentUser.Token;
			JSONObject jsonResult = null;
			try {
				jsonResult = netUtil.get(LoginUrl, TIME_OUT);
				if (jsonResult == null) {
					return 0;
				}
			} catch (SocketTimeoutException e) {
				return -2;
			}
			try {
				int code = jsonResult.getInt(RESULT_ERROR);
				if (code == 0) {
					JSONObject dataJson = jsonResult.getJSONObject(RESULT_DATA);

					// A missing required key throws and returns 0, but the CurrentUser fields
					// already assigned keep their new values.
					CurrentUser.UserID = StringUtil.decode(dataJson.getString("UserID"));
					CurrentUser.UserName = StringUtil.decode(dataJson.getString("UserName"));
					CurrentUser.Gender = StringUtil.decode(dataJson.getString("Gender"));
					CurrentUser.GradeID = StringUtil.decode(dataJson.getString("GradeID"));
					CurrentUser.GradeName = StringUtil.decode(dataJson.getString("GradeName"));
					CurrentUser.GroupID = StringUtil.decode(dataJson.getString("GroupID"));
					CurrentUser.GroupName = StringUtil.decode(dataJson.getString("GroupName"));
					CurrentUser.SubjectIDs = StringUtil.decode(dataJson.getString("SubjectIDs"));
					CurrentUser.SubjectNames = StringUtil
							.decode(dataJson.getString("SubjectNames"));
					CurrentUser.UserType = dataJson.getInt("UserType");
					CurrentUser.UserClass = dataJson.getInt("UserClass");
					CurrentUser.PhotoPath = StringUtil.decode(dataJson.getString("PhotoPath"));
					CurrentUser.PreLoginTime = StringUtil.decode(dataJson
							.getString("PreLoginTime"));
					CurrentUser.PreLoginIP = StringUtil.decode(dataJson.getString("PreLoginIP"));
					CurrentUser.ShortName = StringUtil.decode(dataJson.getString("ShortName"));
					CurrentUser.Sign = StringUtil.decode(dataJson.getString("Sign"));

					CurrentUser.SchoolID = StringUtil.decode(dataJson.getString("SchoolID"));
					CurrentUser.UpdateTime = StringUtil.decode(dataJson.getString("UpdateTime"));
					CurrentUser.LoginInfo = StringUtil.decode(dataJson.getString("LoginInfo"));
					// SchoolName and GlobalGrade are optional and become empty strings when they
					// are absent.
					try {
						CurrentUser.SchoolName = StringUtil.decode(dataJson.getString("SchoolName"));
					} catch (JSONException e) {
						LogUtil.e("未获取到ShoolName信息，将其置为空串");
						CurrentUser.SchoolName = "";
					}

					try {
						CurrentUser.GlobalGrade = StringUtil.decode(dataJson.getString("GlobalGrade"));
					} catch (JSONException e) {
						LogUtil.e("未获取到GlobalGrade信息，将其置为空串");
						CurrentUser.GlobalGrade = "";
					}
					// The profile is persisted first, then the service is started and checking is
					// re-enabled, so a token that was earlier judged invalid is checked again.
					FileManager.getInstance().write();
					startService();
					CheckService.isCheck = true;

				} else {
					errorCode = 0;
				}
			} catch (JSONException e) {
				errorCode = 0;
			}

		}
		return errorCode;
	}

	/**
	 * 校验存储的ip地址是否正确
	 * 
	 * @param url
	 * @return -1没网，-2超时，>0成功，0失败
	 */
	public int addressCheck(String url, int timeOut) {
		int errorCode = 1;
		if (netUtil.getNetworkState(context) == 0) {
			errorCode = -1;
		} else {
			String LoginUrl = url + "UserMgr/Login/API/Login.ashx";
			try {
				JSONObject jsonResult = netUtil.get(LoginUrl, timeOut);
				if (jsonResult == null) {
					return 0;
				}
			} catch (SocketTimeoutException e) {
				return -2;
			}
		}
		return errorCode;
	}

	/**
	 * 令牌检测
	 * 
	 * @param address
	 * @return -1没网，-2超时或解析失败，>0成功，0失败
	 */
	public synchronized int tokenCheck(final String address) {
		// Stays 0 for a null reply, a nonzero error field, or a result other than "true".
		int errorCode = 0;
		if (netUtil.getNetworkState(context) == 0) {
			errorCode = -1;
		} else {
			String[] CheckParams = { sysType };
			String LoginUrl = address
					+ "UserMgr/Login/API/Login.ashx"
					+ netUtil.changeParams("TokenCheck", CheckParams)
					+ "&token=" + CurrentUser.Token;
			JSONObject jsonResult = null;
			try {
				jsonResult = netUtil.get(LoginUrl, TIME_OUT);
			} catch (SocketTimeoutException e) {
				return -2;
			}
			if (jsonResult != null) {
				try {
					int code = jsonResult.getInt(RESULT_ERROR);
					if (code == 0) {
						JSONObject data = jsonResult.getJSONObject(RESULT_DATA);
						String result = data.getString("result");
						// Stamped for every well-formed reply, valid or not, so CheckService waits
						// at least 60 s before the next check.
						CheckService.time = new Date().getTime();
						if ("true".equalsIgnoreCase(result)) {
							errorCode = 1;
						}
					}
				} catch (JSONException e) {
					// A parse failure is reported as -2, the same code as a timeout.
					return -2;
				}
			}
		}
		return errorCode;
	}

	public void startService() {
		Intent intent = new Intent(context,CheckService.class);
		context.startService(intent);
	}

	public void stopService() {
		Intent intent = new Intent(context,CheckService.class);
		context.stopService(intent);
	}
}
