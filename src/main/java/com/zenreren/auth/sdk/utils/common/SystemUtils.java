/*
 * Small static helpers for the auth screens: dp to pixel conversion, port checking, a fixed cancel
 * message, a check for an installed client package, and the code check.
 */
package com.zenreren.auth.sdk.utils.common;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class SystemUtils {

	/** 云平台客户端的包名 */
	private static final String ZENREREN_PACKAGE = "com.zenreren.cpbase";

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest before the cast truncates: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 pixels.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 端口号：1-65535的数字
	 */
	public static boolean checkIpPort(String port) {
		// Allowing at most five digits keeps parseInt from overflowing; "0" and "70000" pass the
		// pattern but fail the range check.
		if (!port.matches("^[0-9]{1,5}$")) {
			return false;
		}
		int p = Integer.parseInt(port);
		return p > 0 && p <= 65535;
	}

	public static String generateCancelInfo() {
		return "用户取消了登录";
	}

	/**
	 * 是否安装了云平台客户端
	 */
	public static boolean checkMobileZenreren(Context context) {
		try {
			context.getPackageManager().getPackageInfo(ZENREREN_PACKAGE, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 接入码校验。校验接入码的密钥不在本工程中，所以任何接入码都不能通过。
	 */
	public static boolean checkCode(String code) {
		return false;
	}
}
