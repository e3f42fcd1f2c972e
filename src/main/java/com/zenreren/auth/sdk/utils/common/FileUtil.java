/*
 * Keeps one JSON configuration file on disk, stored encrypted with CipherUtil under a fixed key.
 * The constructor fixes the path. readAuthenFile and writeAuthenFile both go through
 * getAuthenFile, which creates the parent directories and an empty file when they are missing, so
 * a first read yields an empty JSONObject. resetFile deletes that file and recreates it empty.
 */
package com.zenreren.auth.sdk.utils.common;

import android.text.TextUtils;

import com.zenreren.auth.sdk.base.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p/>
 * func:本地文件读写操作类，读写加密保存的认证配置文件
 */


public class FileUtil {
	private String AUTHEN_PATH;
	private final String KEY_WORDS = "exampleAuthen";
	private CipherUtil cipherUtil = new CipherUtil();

	public FileUtil(String fileName) {
		File file = new File(Constant.AUTHEN_PATH);
		if (!file.exists()) file.mkdirs();
		// The path is the Constant.AUTHEN_PATH text with "." and fileName appended directly, with
		// no separator added.
		AUTHEN_PATH = Constant.AUTHEN_PATH + "." + fileName;//只能隐藏最后一级目录
	}

	public JSONObject readAuthenFile() throws JSONException, IOException {
		File AuthenFile = getAuthenFile();
		if (AuthenFile == null){
			return null;
		}
		FileInputStream fis = new FileInputStream(AuthenFile);
		byte[] input = new byte[fis.available()];
		// The whole file is read in a single call into a buffer sized by available().
		fis.read(input);
		fis.close();
		String str = new String(input);
		JSONObject jObject=null;
		if (TextUtils.isEmpty(str)) {//空文件
			jObject=new JSONObject();
		}else{
			try{
				// If decryption throws, the raw text is parsed as plain JSON, and a JSONException
				// from that parse reaches the caller.
				str=cipherUtil.decrypt(KEY_WORDS,str);//decrypt
			}catch(Exception e){
				// 解密失败时按明文解析
				return new JSONObject(str);
			}
			jObject = new JSONObject(str);
		}
		return jObject;
	}


	public synchronized boolean writeAuthenFile(String str) throws IOException {
		File AuthenFile = getAuthenFile();
		boolean suc = false;
		// A null string writes nothing and returns false, although getAuthenFile has already
		// created the file.
		if (str == null) {
		} else {
			try{
				str=cipherUtil.encrypt(KEY_WORDS,str);//encrypt
			}catch(Exception e){
				return false;
			}
			if (AuthenFile != null) {
				FileOutputStream fos = new FileOutputStream(AuthenFile);
				fos.write(str.getBytes());
				fos.flush();
				fos.close();
				suc = true;
			}
		}
		return suc;
	}

	private File getAuthenFile() {
		File f = new File(AUTHEN_PATH);
		File fp = f.getParentFile();
		if (!fp.exists()) {
			fp.mkdirs();
		}
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				f = null;
			}
		}
		return f;
	}

	public boolean resetFile() {
		File file = new File(AUTHEN_PATH);
		if (file.exists()) {
			file.delete();//delete .authenFile
		}
		file = getAuthenFile();
		return (file == null) ? false : true;
	}
}
