/*
 * Holds string constants for the login service: request parameter values, the handler path, JSON
 * field names, third-party login codes and the local authentication folder.
 */
package com.zenreren.auth.sdk.base;

import android.os.Environment;

import java.io.File;

public class Constant {
	public static final String FLAG_ENTRYPT_DECRYPT = "UserMgr_Login";
	// 服务器请求参数对应的值
	public static final String GetSecQue = "GetSecQue";
	public static final String CheckSecQA = "CheckSecQA";
	public static final String ResetPwd = "ResetPwd";
	public static final String GetIsGetPwdBack = "GetIsGetPwdBack";
	public static final String URL_SUFFIX = "UserMgr/Login/API/Login.ashx";
	// 三方登录
	public static final String OpenLogin = "OpenLogin";
	public static final String OpenBind = "OpenBind";
	public static final String GetOpenSetInfo = "GetOpenSetInfo";
	// 解析时需要的字段
	public static final String PARSE_DATA = "data";
	public static final String PARSE_ERROR = "error";
	// 三方登录
	public static final String QQ = "1";
	public static final String WEIBO = "2";
	public static final String RENREN = "3";
	public static final String WEIXIN = "4";
	/**
	 * Evaluated once at class load; it names the same .authen folder that AddressOperater writes
	 * into and ends with a separator so file names can be appended.
	 */
	public final static String AUTHEN_PATH = Environment.getExternalStorageDirectory()+File.separator+"zenreren"+File.separator+".authen"+File.separator;
}
