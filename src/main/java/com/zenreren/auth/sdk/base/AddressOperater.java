/*
 * Stores one address string in a hidden file under the zenreren/.authen folder of external storage
 * and reads it back. The file name is completed lazily. The String constructor appends its flag
 * plus "address" at once, while the Context constructor leaves the path open until the first read
 * or write fills in the "yunpingtai" flag. Missing folders and the file itself are created on
 * demand.
 */
package com.zenreren.auth.sdk.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AddressOperater {
	private final String FILE_NAME_SUFFIX = "address";
	private Context context;
	private String authenFlag;
	/**
	 * Ends in "." so the file becomes hidden once the flag and suffix are appended, for example
	 * ".../zenreren/.authen/.yunpingtaiaddress".
	 */
	private String addressPath = Environment.getExternalStorageDirectory() + File.separator + "zenreren" + File.separator + ".authen" + File.separator + ".";
	public AddressOperater(Context context) {
		this.context = context;
	}

	public AddressOperater(String authenFlag) {
		this.authenFlag = authenFlag;
		addressPath += authenFlag + FILE_NAME_SUFFIX;
	}

	private void initAppInfo() throws PackageManager.NameNotFoundException {
		authenFlag = "yunpingtai";
		addressPath += authenFlag + FILE_NAME_SUFFIX;
	}

	/**
	 * 获取基础地址
	 */
	public String getBaseAddress() {
		String result = null;
		try {
			// The suffix check means the flag is appended at most once per instance.
			if (!addressPath.endsWith(FILE_NAME_SUFFIX)) {
				initAppInfo();
			}
			// Any failure yields null; a missing file is created empty, so a first read returns an
			// empty string.
			result = readFile(getAddressFile(addressPath));
		} catch (Exception e) {
		}
		return result;
	}

	private String readFile(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		byte[] b = new byte[fis.available()];
		fis.read(b);
		fis.close();
		return new String(b);
	}

	/**
	 * Replaces the whole file with content in the platform default charset; unlike getBaseAddress,
	 * failures reach the caller.
	 */
	public void writeAddress(String content) throws IOException, PackageManager.NameNotFoundException {
		if (!addressPath.endsWith(FILE_NAME_SUFFIX)) {
			initAppInfo();
		}
		writeFile(getAddressFile(addressPath), content);
	}

	private void writeFile(File file, String content) throws IOException {
		FileOutputStream foutstr = new FileOutputStream(file);
		foutstr.write(content.getBytes());
		foutstr.flush();
		foutstr.close();
	}

	/**
	 * Creates the parent folders and an empty file when they are missing, so reading and writing
	 * always find an existing file.
	 */
	private File getAddressFile(String p) throws IOException {
		File file = new File(p);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		return file;
	}
}
