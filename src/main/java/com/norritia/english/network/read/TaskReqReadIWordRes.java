/*
 * Downloads a file from the address in params[0] to the path in params[1] and publishes progress
 * as two ints. The data goes to a temporary path with ".c" appended and is moved onto the target
 * in completeHandler; the task returns true only when that move succeeds.
 */
package com.norritia.english.network.read;

import com.norritia.english.support.http.HttpProcess;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqHelper;
import com.norritia.english.support.service.BaseTask;

import java.io.File;

/**
 * 下载单词声音: params 为 (地址, 本地路径), 进度为 (已下载, 总长)
 */
public class TaskReqReadIWordRes extends BaseTask<String, Integer, Boolean> {

	public TaskReqReadIWordRes(int tag, CallbackNoticeView<Integer, Boolean> callback, String... params) {
		super(tag, callback, params);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		final File file = new File(params[1]);
		// Creates the missing parent folders first; params[1] must have a parent directory, or
		// getParentFile() is null and this throws.
		file.getParentFile().mkdirs();
		// One-element array so the anonymous listener can record the outcome, since captured
		// locals must be effectively final.
		final boolean[] success = {false};
		HttpReqFactory.createDownloadFileReq(new HttpReqHelper.DownloadFileListener() {
			@Override
			public void startHandler(long totalSize) {
			}

			@Override
			public void progressHandler(long percentage, long total) {
				// Narrows both long values to int for publishProgress.
				publishProgress((int) percentage, (int) total);
			}

			@Override
			public void stopHandler(long currentIndex, long total) {
			}

			@Override
			public void errorHandler(Exception e, String errMsg) {
			}

			@Override
			public void completeHandler(File temp) {
				// A failed rename leaves success false, so the task reports failure even though
				// the data arrived.
				success[0] = temp.renameTo(file);
			}
		}, params[0], new HttpProcess.DownloadState(), new File(params[1] + ".c"));
		// Returns whatever completeHandler stored by the time createDownloadFileReq returns; after
		// an error or without completion it stays false.
		return success[0];
	}
}
