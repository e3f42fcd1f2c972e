/*
 * Declares a single no-argument callback for push-message notices.
 */
package com.norritia.english.receiver;

public interface IPushMsgNotice {
    public void notice();
}
