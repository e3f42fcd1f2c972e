/*
 * A queued, resumable HTTP downloader. startQueueDownload stores the url and its DownloadState in
 * a concurrent map and hands the job to a fixed-size pool that streams the body into the state's
 * file. Events are posted to the main thread, and only when a callback is set. A url stays in the
 * map until it stops, finishes or fails, so isQueueDownloading covers both waiting and running
 * urls.
 */
package com.norritia.english.support.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 排队下载: 同时最多下载 parallel 个地址, 写入 state 的 filePath (从 startOffset 续传),
 * 回调在主线程
 */
public class DownloadHelper {

	public interface CallbackDownload {
		void waitingHandler(String url);

		void stopHandler(String url, long progress, long max);

		void startHandler(String url, long max);

		void progressHandler(String url, long progress, long max);

		void finishedHandler(String url);

		void errorHandler(String url);
	}

	private final ThreadPoolExecutor executor;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Map<String, HttpProcess.DownloadState> queue = new ConcurrentHashMap<String, HttpProcess.DownloadState>();

	private CallbackDownload callback;

	/**
	 * Core and maximum size are both parallel, so extra jobs wait in the unbounded queue. Idle
	 * threads, core ones included, end after 10 seconds.
	 */
	public DownloadHelper(int parallel) {
		executor = new ThreadPoolExecutor(parallel, parallel, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
	}

	public void setCallBackQueueDownload(CallbackDownload callback) {
		this.callback = callback;
	}

	public boolean isQueueDownloading(String url) {
		return queue.containsKey(url);
	}

	public void startQueueDownload(final String url, final HttpProcess.DownloadState state) {
		queue.put(url, state);
		notifyMain(new Runnable() {
			@Override
			public void run() {
				callback.waitingHandler(url);
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(url, state);
			}
		});
	}

	public void stopAllQueueDownload() {
		for (HttpProcess.DownloadState state : queue.values()) {
			state.setStop(true);
		}
	}

	private void download(final String url, HttpProcess.DownloadState state) {
		long progress = state.getStartOffset();
		long max = 0;
		try {
			File file = new File(state.getFilePath());
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (progress > 0) {
				conn.setRequestProperty("Range", "bytes=" + progress + "-");
			}
			int code = conn.getResponseCode();
			// A 200 means the server sent the whole file, so writing restarts at 0. A 206 keeps
			// the offset. Any other code goes to the error path.
			if (code == HttpURLConnection.HTTP_OK) {
				progress = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new Exception("HTTP " + code);
			}
			// Total size is the offset plus this response's length. For example, offset 1000 with
			// a 206 body of 4000 bytes gives 5000.
			max = progress + conn.getContentLength();
			final long total = max;
			notifyMain(new Runnable() {
				@Override
				public void run() {
					callback.startHandler(url, total);
				}
			});
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			// Truncating to the offset drops any bytes past it, and after a 200 that is all of
			// them.
			out.setLength(progress);
			out.seek(progress);
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				// The stop flag is checked after each read, so the chunk just read is discarded
				// and the file ends at the last chunk written.
				if (state.isStop()) {
					break;
				}
				out.write(buf, 0, n);
				progress += n;
				final long done = progress;
				notifyMain(new Runnable() {
					@Override
					public void run() {
						callback.progressHandler(url, done, total);
					}
				});
			}
			in.close();
			out.close();
			// The url leaves the map before the stop or finish event, so a callback that starts it
			// again is not seen as a running download.
			queue.remove(url);
			if (state.isStop()) {
				final long done = progress;
				notifyMain(new Runnable() {
					@Override
					public void run() {
						callback.stopHandler(url, done, total);
					}
				});
				return;
			}
			notifyMain(new Runnable() {
				@Override
				public void run() {
					callback.finishedHandler(url);
				}
			});
		} catch (Exception e) {
			// Any failure ends here, including a status other than 200 or 206. The file is not
			// deleted, so its bytes can be used to resume.
			queue.remove(url);
			notifyMain(new Runnable() {
				@Override
				public void run() {
					callback.errorHandler(url);
				}
			});
		}
	}

	private void notifyMain(Runnable r) {
		if (callback != null) {
			handler.post(r);
		}
	}
}
