/*
 * Base class for chat screens that connects one chat-SDK message listener to abstract hooks
 * implemented by subclasses. initData runs onInit, then registers the listener and binds the view
 * with EMManager; onDestroy undoes both. onResume reads the shared connection status and calls the
 * connected or disconnected hook, and initRequestData forwards to onInitReq.
 */
package com.norritia.english.easemob;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;
import com.norritia.english.view.AbstractAppActivity;

import java.util.List;

/**
 * 聊天界面的基类: 收听环信的消息和连接状态
 */
public abstract class EMActivity extends AbstractAppActivity implements IEMView {

	/**
	 * Only onMessageReceived passes the messages on. The other callbacks just signal that
	 * something changed.
	 */
	private EMMessageListener msgListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			EMActivity.this.onMessageReceived(messages);
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			EMActivity.this.onCmdMessageReceived();
		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {
			EMActivity.this.onMessageReadAckReceived();
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
			EMActivity.this.onMessageDeliveryAckReceived();
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
			EMActivity.this.onMessageChanged();
		}
	};

	@Override
	protected void initData() {
		super.initData();
		// Runs before registration, so the subclass layout exists before any message hook can
		// fire.
		onInit();
		EMManager.getInstance().addMsgListener(msgListener);
		EMManager.getInstance().bindView(this);
	}

	@Override
	protected void initRequestData() {
		super.initRequestData();
		onInitReq();
	}

	/**
	 * 界面初始化 (setContentView)
	 */
	protected void onInit() {
	}

	protected void onInitReq() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		onRefreshEMServerStatus();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so no message reaches a screen that is being torn
		// down.
		EMManager.getInstance().removeMsgListener(msgListener);
		EMManager.getInstance().unbindView(this);
		super.onDestroy();
	}

	@Override
	public void onRefreshEMServerStatus() {
		// Any status other than success counts as disconnected.
		if (EMManager.status == EMManager.EmStatus.success) {
			onConnectionConnected();
		} else {
			onConnectionDisconnected();
		}
	}

	protected abstract void onConnectionConnected();

	protected abstract void onConnectionDisconnected();

	protected abstract void onMessageReceived(List<EMMessage> messages);

	protected abstract void onCmdMessageReceived();

	protected abstract void onMessageReadAckReceived();

	protected abstract void onMessageDeliveryAckReceived();

	protected abstract void onMessageChanged();

	protected abstract void onListRefresh();
}
