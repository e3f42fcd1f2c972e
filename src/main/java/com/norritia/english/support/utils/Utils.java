/*
 * Signs and verifies payment parameters with SHA256withRSA, using base64 keys from the pay data of
 * the current login. getNoSign builds the text to sign and getSign signs it, while doCheck
 * verifies a given text against a signature.
 */
package com.norritia.english.support.utils;

import android.util.Base64;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.shop.PayData;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 华为支付签名工具: 参数按名字排序拼成 k1=v1&k2=v2, 用登录数据里华为支付的密钥 SHA256WithRSA 加签/验签
 */
public class Utils {
	private static final String SIGN_ALGORITHMS = "SHA256WithRSA";

	/**
	 * 拼接待签名字符串 (去掉空值和 sign)
	 */
	public static String getNoSign(Map<String, Object> params) {
		List<String> keys = new ArrayList<String>(params.keySet());
		// Keys are sorted in String order, so {b=2, a=1, sign=x} becomes a=1&b=2. Values are
		// appended without encoding.
		Collections.sort(keys);
		StringBuilder content = new StringBuilder();
		for (String key : keys) {
			Object value = params.get(key);
			if ("sign".equals(key) || value == null) {
				continue;
			}
			content.append(content.length() == 0 ? "" : "&").append(key).append("=").append(value);
		}
		return content.toString();
	}

	/**
	 * 加签, 失败返回空串
	 */
	public static String getSign(Map<String, Object> params) {
		try {
			// The private key is base64 PKCS#8. The signature is returned as base64 with no line
			// breaks.
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(payData().getHwPaySecretKey(), Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(getNoSign(params).getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, such as missing login data or a bad key, returns the empty string.
			return "";
		}
	}

	/**
	 * 验签
	 */
	public static boolean doCheck(String content, String sign) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(payData().getHwPayPublicKey(), Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(key);
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			// Any failure, including a malformed signature, returns false.
			return false;
		}
	}

	private static PayData payData() {
		// Throws if login data is absent, and the callers' catch blocks turn that into failure.
		return GlobalRes.getInstance().getBeans().getLoginData().getPayData();
	}
}
