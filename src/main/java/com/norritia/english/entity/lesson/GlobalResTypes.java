/*
 * Downloads per-course resource zips into files/res on a single background thread and reports to
 * one registered callback on the main thread. startDownload adds the id to the loading list and
 * queues the work. download writes into a .tmp file and renames it to the id's zip when done, so
 * isDownloaded only sees finished files. finish removes the id from the list and reports success
 * or error.
 */
package com.norritia.english.entity.lesson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import com.norritia.english.GlobalApp;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.support.http.HttpProcess;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqHelper;

/**
 * 课程 (type2) 的资源包: 下载一次, 存在本地后离线可用. 一次下载一个, 其余排队.
 */
public class GlobalResTypes {

	public interface CallbackResDownload {
		void stopHandler(String id, long finished, long total);

		void startHandler(String id, long total);

		void progressHandler(String id, long finished, long total);

		void waitingHandler(String id);

		void finishedHandler(String id);

		void errorHandler(String id);
	}

	private static GlobalResTypes instance;

	/**
	 * Queued tasks run one after another on this single thread, in submission order.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/** 排队或下载中的课程 */
	private final List<String> loading = new ArrayList<String>();

	/**
	 * Only one listener is kept. Start, progress and stop events are dropped if it is null when
	 * they are delivered.
	 */
	private CallbackResDownload callBackType2;

	public static synchronized GlobalResTypes getInstance() {
		if (instance == null) {
			instance = new GlobalResTypes();
		}
		return instance;
	}

	private File getResFile(String type2Id) {
		File dir = new File(GlobalApp.getInstance().getFilesDir(), "res");
		dir.mkdirs();
		// One zip per course id, e.g. id 12 maps to files/res/12.zip.
		return new File(dir, type2Id + ".zip");
	}

	public boolean isDownloaded(String type2Id) {
		// True only after the rename, because downloads write to the .tmp file first.
		return getResFile(type2Id).exists();
	}

	public boolean isLoading(String type2Id) {
		// A plain list with no locking. startDownload and finish change it.
		return loading.contains(type2Id);
	}

	/**
	 * 只保留一个回调, 后设置的替换先前的
	 */
	public void setCallBackType2(CallbackResDownload callBackType2) {
		this.callBackType2 = callBackType2;
	}

	public void startDownload(final String type2Id) {
		// Duplicate requests are ignored while the id is queued or downloading.
		if (loading.contains(type2Id)) {
			return;
		}
		loading.add(type2Id);
		// The first id in the list gets no waiting notice. With one download running, a second id
		// gets waitingHandler right away.
		if (loading.size() > 1 && callBackType2 != null) {
			callBackType2.waitingHandler(type2Id);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(type2Id);
			}
		});
	}

	private void download(final String type2Id) {
		final File file = getResFile(type2Id);
		// Partial data stays in the .tmp file, so an interrupted download never looks complete.
		File temp = new File(file.getPath() + ".tmp");
		HttpReqFactory.createDownloadFileReq(new HttpReqHelper.DownloadFileListener() {
			@Override
			public void startHandler(final long totalSize) {
				post(new Runnable() {
					public void run() {
						callBackType2.startHandler(type2Id, totalSize);
					}
				});
			}

			@Override
			public void progressHandler(final long finished, final long total) {
				post(new Runnable() {
					public void run() {
						callBackType2.progressHandler(type2Id, finished, total);
					}
				});
			}

			@Override
			public void stopHandler(final long finished, final long total) {
				post(new Runnable() {
					public void run() {
						callBackType2.stopHandler(type2Id, finished, total);
					}
				});
			}

			@Override
			public void errorHandler(Exception e, String errMsg) {
				finish(type2Id, false);
			}

			@Override
			public void completeHandler(File tempFile) {
				// A failed rename is reported as an error even though the data arrived.
				finish(type2Id, tempFile.renameTo(file));
			}
		}, ConfigConstants.SERVER_URL + "/files/" + type2Id + ".zip", new HttpProcess.DownloadState(), temp);
	}

	private void finish(final String type2Id, final boolean ok) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Removed before the callback, so a handler that checks isLoading sees the id as
				// done and can start it again.
				loading.remove(type2Id);
				if (callBackType2 == null) {
					return;
				}
				if (ok) {
					callBackType2.finishedHandler(type2Id);
				} else {
					callBackType2.errorHandler(type2Id);
				}
			}
		});
	}

	private void post(final Runnable r) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Checked at delivery on the main thread, because the callback can be replaced or
				// cleared after the event was posted.
				if (callBackType2 != null) {
					r.run();
				}
			}
		});
	}
}
