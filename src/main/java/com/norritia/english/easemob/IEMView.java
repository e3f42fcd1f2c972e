/*
 * Lets bound screens redraw whenever the chat server connection status changes.
 */
package com.norritia.english.easemob;

public interface IEMView{
	void onRefreshEMServerStatus();
}
