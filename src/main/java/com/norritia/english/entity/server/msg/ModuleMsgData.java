/*
 * Carries a system-message flag and a gift-message count, which defaults to 0 rather than null.
 */
package com.norritia.english.entity.server.msg;

/**
 * 系统消息与礼物消息的提醒
 */
public class ModuleMsgData {

	private boolean systemMsg;

	private Integer giftMsg = 0;

	public boolean isSystemMsg() {
		return systemMsg;
	}

	public Integer getGiftMsg() {
		return giftMsg;
	}
}
