/*
 * Base for chat tab fragments that follow instant-messaging events and the connection state kept
 * by EMManager. A subclass must set mainView before super.onCreateView runs, because that call
 * returns mainView as the fragment's view. The message listener and the view binding are added in
 * onCreateView and removed in onDestroyView, so each registration is paired with its removal. On
 * every resume the current connection status is pushed to the subclass first, and then its content
 * is refreshed.
 */
package com.norritia.english.view.chat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;
import com.norritia.english.easemob.EMManager;
import com.norritia.english.easemob.IEMView;

import java.util.List;

/**
 * 聊天页签的基类: 收听环信的消息和连接状态
 */
public abstract class BaseChatFragment extends Fragment implements IEMView {

	protected View mainView;

	/**
	 * Turns new-message and command-message events into argument-free hooks that subclasses can
	 * override. Read and delivery acks and message changes are ignored.
	 */
	private EMMessageListener msgListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			BaseChatFragment.this.onMessageReceived();
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			BaseChatFragment.this.onCmdMessageReceived();
		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered here and undone in onDestroyView, so a recreated view never leaves a second
		// copy registered.
		EMManager.getInstance().addMsgListener(msgListener);
		EMManager.getInstance().bindView(this);
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefreshEMServerStatus();
		refresh();
	}

	@Override
	public void onDestroyView() {
		EMManager.getInstance().removeMsgListener(msgListener);
		EMManager.getInstance().unbindView(this);
		super.onDestroyView();
	}

	@Override
	public void onRefreshEMServerStatus() {
		// Before the view exists there is nothing to update, so status changes are dropped.
		if (mainView == null) {
			return;
		}
		// Only the success status counts as connected; every other status is reported as
		// disconnected.
		if (EMManager.status == EMManager.EmStatus.success) {
			onConnectionConnected();
		} else {
			onConnectionDisconnected();
		}
	}

	public void refresh() {
		if (mainView != null) {
			onRefresh();
		}
	}

	/**
	 * 通知所有聊天界面刷新
	 */
	public void refreshAll() {
		EMManager.getInstance().refreshAll();
	}

	public abstract void onRefresh();

	protected abstract void onConnectionConnected();

	protected abstract void onConnectionDisconnected();

	protected void onMessageReceived() {
	}

	protected void onCmdMessageReceived() {
	}
}
