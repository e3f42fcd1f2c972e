/*
 * Runs one module call on a background thread as soon as the task is built. The constructor wraps
 * module.executing(type, params) in a Callable, and the result goes to the cache callback on the
 * main thread.
 */
package com.norritia.english.support.service;

import android.os.AsyncTask;

import com.norritia.english.entity.ICacheCallback;

import java.util.concurrent.Callable;

/**
 * 缓存模块的后台请求, 构造时即开始执行
 */
public class CacheTask<R> extends AsyncTask<Object, Void, CacheTask.CacheResult> {

	public interface ITaskCallback<T> {
		CacheResult executing(T type, Object... params);
	}

	public static class CacheResult {
		public Object data;
		public boolean isSuccess = true;
	}

	private final Callable<CacheResult> work;

	private final ICacheCallback<R> callback;

	public <T> CacheTask(final T type, final ITaskCallback<T> module, ICacheCallback<R> callback,
			final Object... params) {
		this.callback = callback;
		this.work = new Callable<CacheResult>() {
			@Override
			public CacheResult call() {
				return module.executing(type, params);
			}
		};
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected CacheResult doInBackground(Object... params) {
		try {
			return work.call();
		} catch (Exception e) {
			// An exception becomes a failed result with null data.
			CacheResult failed = new CacheResult();
			failed.isSuccess = false;
			return failed;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(CacheResult result) {
		if (callback == null) {
			return;
		}
		// A null or unsuccessful result calls onError, and a successful one calls onSuccess.
		// onComplete follows either way with the same data.
		R data = result == null ? null : (R) result.data;
		if (result != null && result.isSuccess) {
			callback.onSuccess(data);
		} else {
			callback.onError(data);
		}
		callback.onComplete(data);
	}
}
