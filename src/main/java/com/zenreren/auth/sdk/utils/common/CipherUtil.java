/*
 * Encrypts and decrypts strings with AES: encrypt writes a fresh random 16-byte IV, then the
 * ciphertext, and Base64-encodes both, and decrypt splits the decoded bytes back at offset 16.
 */
package com.zenreren.auth.sdk.utils.common;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 认证文件加解密：AES(CBC)，密钥为key的SHA-256前16字节，随机IV放在密文前，整体Base64
 */
public class CipherUtil {

	public String encrypt(String key, String text) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		// PKCS5 padding fills to whole 16-byte blocks: a 5-byte text gives 16 bytes of ciphertext,
		// so with the IV 32 bytes are encoded.
		byte[] data = getCipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("utf-8"));
		byte[] out = new byte[iv.length + data.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(data, 0, out, iv.length, data.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String decrypt(String key, String text) throws Exception {
		byte[] in = Base64.decode(text, Base64.NO_WRAP);
		// The first 16 bytes are the IV and the rest is the ciphertext; the same key string must
		// be used as for encrypt, or doFinal throws or yields other bytes.
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key, java.util.Arrays.copyOf(in, 16));
		return new String(cipher.doFinal(in, 16, in.length - 16), "utf-8");
	}

	private Cipher getCipher(int mode, String key, byte[] iv) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("utf-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
