package com.norritia.english.network.read;

import com.norritia.english.support.http.HttpProcess;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqHelper;
import com.norritia.english.support.service.BaseTask;

import java.io.File;

// 下载单词声音
public class TaskReqReadIWordRes extends BaseTask<String, Integer, Boolean> {

	public TaskReqReadIWordRes(int taskNo, CallbackNoticeView<Integer, Boolean> listener, String... params) {
		super(taskNo, listener, params);
	}

	/**
	 * params[0] is the url, params[1] the local path. The file is written to path + ".c" and
	 * renamed when complete; progress is published as (done, total).
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		final File file = new File(params[1]);
		file.getParentFile().mkdirs();
		final HttpProcess.DownloadState state = new HttpProcess.DownloadState();
		HttpReqFactory.createDownloadFileReq(new HttpReqHelper.DownloadFileListener() {
			@Override
			public void startHandler(long totalSize) {
			}

			@Override
			public void progressHandler(long percentage, long total) {
				publishProgress((int) percentage, (int) Math.max(total, 1));
			}

			@Override
			public void stopHandler(long currentIndex, long total) {
			}

			@Override
			public void errorHandler(Exception e, String errMsg) {
				state.setParam(false);
			}

			@Override
			public void completeHandler(File tempFile) {
				tempFile.renameTo(file);
			}
		}, params[0], state, new File(params[1] + ".c"));
		return state.getParam() == null && file.exists();
	}
}
