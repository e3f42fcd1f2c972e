/*
 * Shows one conversation from the chat SDK, single or group, and sends text messages into it.
 * onInit reads the chat type and peer id from the intent, opens or creates the conversation, then
 * builds the list, styling each row by message direction. refresh reloads every message, marks
 * them read and scrolls to the end. It runs after sending, copying and deleting, and on message,
 * change and list events. Long-pressing a row opens a dialog whose copy and delete callbacks
 * receive the row position.
 */
package com.norritia.english.view.chat;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.easemob.EMActivity;
import com.norritia.english.easemob.utils.EaseCommonUtils;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.entity.local.LocalFriends;
import com.norritia.english.support.utils.ClipboardUtils;
import com.norritia.english.view.chat.adapter.AdapterChat;
import com.norritia.english.view.chat.utils.FriendsDialogBuilder;
import com.norritia.english.view.chat.widget.ChatMessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话: 消息列表, 发送文字; 长按消息可复制/删除; 群聊可看群成员
 */
public class AtyChatMessage extends EMActivity implements View.OnClickListener, ChatMessageDialog.IDialogOnclickInterface {

	/**
	 * Any value other than CHAT_TYPE_GROUP is handled as a single chat when the id extra is
	 * chosen.
	 */
	public static final int CHAT_TYPE_SINGLE = 1;
	public static final int CHAT_TYPE_GROUP = 2;

	private int chatType;
	private String toChatUsername;
	private EMConversation conversation;

	private ListView lv;
	private EditText edtMsg;
	private TextView txtWinTitle;
	private View llConnectionDisconnected;
	private List<EMMessage> datas = new ArrayList<EMMessage>();
	private ArrayAdapter<EMMessage> adapter;
	private ChatMessageDialog dialog;

	public static void startAty(Activity activity, String loginName) {
		Intent i = new Intent(activity, AtyChatMessage.class);
		i.putExtra("toUsersId", loginName);
		i.putExtra("chatType", CHAT_TYPE_SINGLE);
		activity.startActivity(i);
	}

	@Override
	protected void onInit() {
		super.onInit();
		setContentView(R.layout.chat_aty_message);
		chatType = getIntent().getIntExtra("chatType", CHAT_TYPE_SINGLE);
		// Group chats are identified by toGroupId and single chats by toUsersId, matching what
		// AtyChatGroups and startAty put in the intent.
		toChatUsername = getIntent().getStringExtra(chatType == CHAT_TYPE_GROUP ? "toGroupId" : "toUsersId");
		// The final true asks the SDK to create the conversation if none exists yet.
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
				EaseCommonUtils.getConversationType(chatType), true);

		findViewById(R.id.llBack).setOnClickListener(this);
		findViewById(R.id.btnSend).setOnClickListener(this);
		View btnGroupDetails = findViewById(R.id.btnGroupDetails);
		btnGroupDetails.setOnClickListener(this);
		btnGroupDetails.setVisibility(chatType == CHAT_TYPE_GROUP ? View.VISIBLE : View.GONE);
		txtWinTitle = (TextView) findViewById(R.id.txtWinTitle);
		llConnectionDisconnected = findViewById(R.id.llConnectionDisconnected);
		edtMsg = (EditText) findViewById(R.id.edtMsg);

		lv = (ListView) findViewById(R.id.lv);
		// Resource 0 is never inflated because getView is overridden and inflates
		// chat_item_message itself.
		adapter = new ArrayAdapter<EMMessage>(this, 0, datas) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_message, parent, false);
				}
				EMMessage msg = getItem(position);
				// Sent messages sit on the right with the send bubble and received ones on the
				// left. The row root must be a LinearLayout.
				boolean mine = msg.direct() == EMMessage.Direct.SEND;
				((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
				// Received messages show the cached friend's name, or the raw sender id when no
				// name is cached.
				LocalFriends from = CacheChat.getInstance().getUser(msg.getFrom());
				((TextView) convertView.findViewById(R.id.txtFrom)).setText(mine ? "我"
						: from != null && from.getName() != null ? from.getName() : msg.getFrom());
				TextView txtMsg = (TextView) convertView.findViewById(R.id.txtMsg);
				txtMsg.setText(EaseCommonUtils.getMessageDigest(msg, getContext()));
				txtMsg.setBackgroundResource(mine ? R.drawable.chat_bubble_send : R.drawable.chat_bubble_receive);
				return convertView;
			}
		};
		lv.setAdapter(adapter);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A new dialog is made for each long press. The stored reference is what
				// leftOnclick and rightOnclick dismiss.
				dialog = new ChatMessageDialog(AtyChatMessage.this);
				dialog.setLocation(view.findViewById(R.id.txtMsg), position, AtyChatMessage.this);
				return true;
			}
		});
		refresh();
	}

	private void refresh() {
		if (conversation == null) {
			return;
		}
		txtWinTitle.setText(AdapterChat.getName(conversation));
		// Clears the conversation's unread count, which AdapterChat shows in the conversation
		// list.
		conversation.markAllMessagesAsRead();
		datas.clear();
		datas.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Jumps to the newest message, which is last in the list.
		lv.setSelection(datas.size() - 1);
	}

	private void sendText() {
		String content = edtMsg.getText().toString().trim();
		if (content.length() == 0 || conversation == null) {
			return;
		}
		if (chatType == CHAT_TYPE_SINGLE) {
			// 好友之间才能聊天
			LocalFriends user = CacheChat.getInstance().getUser(toChatUsername);
			// && binds tighter than ||, so this blocks an unknown user, or a non-friend with no
			// id. For example, a blacklisted user with an id passes on to the switch.
			if (user == null || user.getType() != ConfigConstants.FriendType.friend.ordinal() && user.getId() == null) {
				Toast.makeText(this, "好友之间才能聊天", Toast.LENGTH_SHORT).show();
				return;
			}
			// The stored type is a FriendType ordinal. Only friend falls through to sending; every
			// other type shows a dialog and returns.
			switch (ConfigConstants.FriendType.values()[user.getType()]) {
				case friend:
					break;
				case blackList:
					FriendsDialogBuilder.buildInBlacklistWarnDialog(user.getId(), user.getName());
					return;
				case applyed:
					FriendsDialogBuilder.buildAddFriendAcceptDialog(user.getId(), user.getName());
					return;
				default:
					FriendsDialogBuilder.buildAddFriendApplyDialog(user.getId(), user.getName());
					return;
			}
		}
		EMMessage msg = EMMessage.createTxtSendMessage(content, toChatUsername);
		// Group sends are marked GroupChat; single sends keep the type the message was created
		// with.
		if (chatType == CHAT_TYPE_GROUP) {
			msg.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMClient.getInstance().chatManager().sendMessage(msg);
		// The input box is cleared only after a send, so blocked attempts keep the typed text.
		edtMsg.setText("");
		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.btnSend:
				sendText();
				break;
			case R.id.btnGroupDetails:
				Intent i = new Intent(this, AtyChatGroupDetails.class);
				i.putExtra("groupId", toChatUsername);
				startActivity(i);
				break;
		}
	}

	/**
	 * 复制
	 */
	@Override
	public void leftOnclick(int position) {
		dialog.dismiss();
		// position indexes datas directly, which matches the rows because this adapter shows datas
		// unfiltered.
		EMMessage msg = datas.get(position);
		ClipboardUtils.copy(EaseCommonUtils.getMessageDigest(msg, this));
		Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
		refresh();
	}

	/**
	 * 删除
	 */
	@Override
	public void rightOnclick(int position) {
		dialog.dismiss();
		// Deletes by message id in the SDK conversation, and refresh then rebuilds datas from it.
		conversation.removeMessage(datas.get(position).getMsgId());
		refresh();
	}

	@Override
	protected void onConnectionConnected() {
		// The disconnected banner follows the base class's connection events.
		llConnectionDisconnected.setVisibility(View.GONE);
	}

	@Override
	protected void onConnectionDisconnected() {
		llConnectionDisconnected.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onMessageReceived(List<EMMessage> messages) {
		refresh();
	}

	@Override
	protected void onCmdMessageReceived() {
	}

	@Override
	protected void onMessageReadAckReceived() {
	}

	@Override
	protected void onMessageDeliveryAckReceived() {
	}

	@Override
	protected void onMessageChanged() {
		refresh();
	}

	@Override
	protected void onListRefresh() {
		refresh();
	}
}
