/*
 * Static validators for account and password text, plus a URL-decoding helper.
 */
package com.zenreren.auth.sdk.utils.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public class StringUtil {
	public static boolean checkUserAccount(String text) {
		String regEx = "^([0-9_a-zA-Z]){1,30}$";
		return Pattern.matches(regEx, text);
	}


	public static boolean checkUserPwd(String text) {
		// Inside the character class, +-= forms a range from + to =, so it also admits characters
		// such as : and <.
		String regEx = "^[a-zA-Z0-9`~!@#$%^&*()_+-={}|\";'<>?,./\\[\\]\\\\]{1,20}$";
		return Pattern.matches(regEx, text);
	}

	public static String decode(String text) {
		try {
			// Decodes %XX escapes and turns + into a space; if the charset were unsupported, the
			// input would come back unchanged.
			text = URLDecoder.decode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {}
		return text;
	}
}
