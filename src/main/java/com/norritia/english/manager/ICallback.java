/*
 * Reports the end of an AccountMgr operation and whether it succeeded or failed.
 */
package com.norritia.english.manager;

public interface ICallback {

    public void onSuccess();

    public void onError();

    public void onComplete();
}
