package com.norritia.english.entity;

/**
 * 缓存相应
 */
public interface ICacheCallback<Result> {
	/**
	 * 当正确完成时
	 * @param result
	 */
	public void onSuccess(Result result);
	/**
	 * 当出现错误
	 * @param result
	 */
	public void onError(Result result);
	/**
	 * 当完成时(无论成功、失败)
	 * @param result
	 */
	public void onComplete(Result result);
}
