/*
 * Hashes a byte array with MD5 and returns the 16-byte digest as 32 lowercase hex characters. Any
 * failure returns null.
 */
package com.norritia.english.support.utils.pay;

import java.security.MessageDigest;

/**
 * 微信支付签名用的 MD5 (小写十六进制)
 */
public class MD5 {

	public final static String getMessageDigest(byte[] buffer) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(buffer);
			byte[] md = mdTemp.digest();
			char str[] = new char[md.length * 2];
			int k = 0;
			for (byte b : md) {
				// The mask undoes sign extension. Byte 0xAB becomes int 0xFFFFFFAB, >>> 4 gives
				// 0x0FFFFFFA, and & 0xf leaves 0xA, so this byte writes 'a' then 'b'.
				str[k++] = hexDigits[b >>> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
