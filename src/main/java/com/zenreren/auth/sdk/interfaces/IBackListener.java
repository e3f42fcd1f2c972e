/*
 * Callback base whose no-op methods subclasses override selectively.
 */
package com.zenreren.auth.sdk.interfaces;

public class IBackListener {

	public void onSuccess(String result) {
	}

	public void onCancel(String errormsg) {
	}

	public void onFailed(String errormsg) {
	}
}
