/*
 * Builds form-encoded POST requests to the server and parses the JSON reply with MyGsonBuilder.
 * Both public request methods go through post, which puts the login token first when there is one
 * and flattens the params. They differ only on failure: one returns null, the other throws on any
 * error or a non-zero code. createDownloadFileReq reuses the same connection setup to stream a
 * file on the calling thread.
 */
package com.norritia.english.support.http;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.server.RestResult;
import com.norritia.english.entity.server.login.LoginResult;
import com.norritia.english.support.utils.MyGsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 与服务器的请求: 表单 POST, 返回 JSON
 */
public class HttpReqFactory {

	/**
	 * One form field. A null value is skipped, and a List value becomes one field per element.
	 */
	public static class ReqParam {
		private final String name;
		private final Object value;

		public ReqParam(String name, Object value) {
			this.name = name;
			this.value = value;
		}
	}

	/**
	 * 带登录令牌的请求, 失败时返回 null
	 */
	public static <T extends RestResult> T getServerResultByToken(Class<T> cls, String path, ReqParam... params) {
		try {
			return post(cls, path, params);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 带登录令牌的请求, 失败或 code 不为 0 时抛出异常
	 */
	public static <T extends RestResult> T getServerResultByTokenForCache(Class<T> cls, String path, ReqParam... params)
			throws Exception {
		T result = post(cls, path, params);
		if (result == null || result.getCode() != 0) {
			throw new Exception(path + " failed");
		}
		return result;
	}

	private static <T extends RestResult> T post(Class<T> cls, String path, ReqParam... params) throws Exception {
		StringBuilder body = new StringBuilder();
		LoginResult login = GlobalRes.getInstance().getBeans().getLoginData();
		if (login != null && login.getToken() != null) {
			append(body, "token", login.getToken());
		}
		for (ReqParam p : params) {
			if (p.value instanceof List) {
				// A list repeats the field. For example, answers [1, 2] becomes
				// answers=1&answers=2.
				for (Object v : (List<?>) p.value) {
					append(body, p.name, v);
				}
			} else if (p.value != null) {
				append(body, p.name, p.value);
			}
		}
		HttpURLConnection conn = open(path);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// Reading the input stream sends the request. An error status of 400 or above makes
		// getInputStream throw, which the callers treat as failure.
		Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
		try {
			return cls == null ? null : MyGsonBuilder.build().fromJson(reader, cls);
		} finally {
			reader.close();
		}
	}

	private static void append(StringBuilder body, String name, Object value) throws Exception {
		// An Enum sends its constant name, and anything else uses String.valueOf, so true becomes
		// "true". Name and value are both URL-encoded as UTF-8, so a space becomes "+".
		String text = value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value);
		if (body.length() > 0) {
			body.append('&');
		}
		body.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(text, "UTF-8"));
	}

	private static HttpURLConnection open(String path) throws Exception {
		// A path starting with "http" is used as the full URL. Any other path is appended to the
		// configured server address.
		String url = path.startsWith("http") ? path : ConfigConstants.SERVER_URL + path;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		return conn;
	}

	/**
	 * 同步下载文件到 tempFile, 结果通过 listener 通知
	 */
	public static void createDownloadFileReq(HttpReqHelper.DownloadFileListener listener, String url,
			HttpProcess.DownloadState state, File tempFile) {
		try {
			HttpURLConnection conn = open(url);
			// Only 200 is accepted. No Range header is sent, so the file is written from the
			// start.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// This is -1 when the server sends no length, and it is passed to the listener
			// unchanged.
			long total = conn.getContentLength();
			listener.startHandler(total);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tempFile);
			byte[] buf = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				listener.progressHandler(done, total);
			}
			out.close();
			in.close();
			listener.completeHandler(tempFile);
		} catch (Exception e) {
			// The temp file is deleted before errorHandler runs.
			tempFile.delete();
			listener.errorHandler(e, e.getMessage());
		}
	}
}
