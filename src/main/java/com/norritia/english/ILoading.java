/*
 * Lets callers show a loading indicator, with optional text, and hide it.
 */
package com.norritia.english;

public interface ILoading {
	public void showLoading();
	public void showLoading(String str);
	public void hideLoading();
}
