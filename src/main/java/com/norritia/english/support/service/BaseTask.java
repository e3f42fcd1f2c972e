/*
 * An AsyncTask base that starts itself on the shared thread pool as soon as it is constructed. The
 * constructor used decides which callback is set, a view callback or a completion callback. The
 * tag is passed back with every result and progress update on the main thread.
 */
package com.norritia.english.support.service;

import android.os.AsyncTask;

/**
 * 网络任务基类, 构造时即开始执行
 */
public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public interface CallbackNoticeView<Progress, Result> {
		void refreshView(int tag, Result result);

		void onProgressUpdate(int tag, Progress... values);
	}

	public interface ITaskCallback<Result> {
		void onComplete(int tag, Result result);
	}

	private final int tag;

	private CallbackNoticeView<Progress, Result> noticeView;

	private ITaskCallback<Result> taskCallback;

	@SafeVarargs
	public BaseTask(int tag, CallbackNoticeView<Progress, Result> callback, Params... params) {
		this.tag = tag;
		this.noticeView = callback;
		// Execution starts here, so doInBackground may run before a subclass constructor finishes.
		// It must not rely on fields that constructor sets.
		executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	@SafeVarargs
	public BaseTask(int tag, ITaskCallback<Result> callback, Params... params) {
		this.tag = tag;
		this.taskCallback = callback;
		executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	@Override
	protected void onPostExecute(Result result) {
		if (noticeView != null) {
			noticeView.refreshView(tag, result);
		}
		if (taskCallback != null) {
			taskCallback.onComplete(tag, result);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onProgressUpdate(Progress... values) {
		if (noticeView != null) {
			noticeView.onProgressUpdate(tag, values);
		}
	}
}
