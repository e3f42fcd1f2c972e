/*
 * One static helper that reverses a hex MD5 string by characters, not bytes, so a digest ending in
 * byte 0x1f gives a result starting "f1".
 */
package com.zenreren.auth.sdk.utils.common;

import java.security.MessageDigest;

public class EncryptUtil {

	/**
	 * 密码的MD5值(32位小写十六进制)，倒序
	 */
	public static String reverseMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.reverse().toString();
		} catch (Exception e) {
			// Any failure comes back as an empty string instead of an exception.
			return "";
		}
	}
}
