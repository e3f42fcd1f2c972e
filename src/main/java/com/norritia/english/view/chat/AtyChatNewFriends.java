/*
 * Lists pending friend applications held in CacheChat and lets the user accept them. loadDatas
 * keeps users with an id whose type is applyed, newest first, and refresh reloads that same list
 * and notifies the adapter. Accepting goes through FriendsDialogBuilder: its callback shows a
 * toast on success, then on completion hides the loading dialog and reloads. The list also reloads
 * on command messages and list-refresh events, and a search box filters it through the adapter's
 * filter.
 */
package com.norritia.english.view.chat;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.easemob.EMActivity;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.entity.local.LocalFriends;
import com.norritia.english.view.chat.adapter.AdapterChatNewFriends;
import com.norritia.english.view.chat.utils.FriendsDialogBuilder;
import com.norritia.english.view.user.AtyBrowseUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 申请与通知: 加好友的申请, 可同意
 */
public class AtyChatNewFriends extends EMActivity implements View.OnClickListener, AdapterChatNewFriends.ICallback {

	private ListView lv;
	private AdapterChatNewFriends adapter;
	private List<LocalFriends> datas = new ArrayList<LocalFriends>();

	public static void startAty(Activity activity) {
		activity.startActivity(new Intent(activity, AtyChatNewFriends.class));
	}

	@Override
	protected void onInit() {
		super.onInit();
		setContentView(R.layout.chat_aty_new_friends);
		findViewById(R.id.llBack).setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		// Filled before the adapter is built, so the first draw already has the data. Later
		// reloads reuse the same list object the adapter holds.
		loadDatas();
		adapter = new AdapterChatNewFriends(this, datas, this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AtyBrowseUserInfo.startAty(AtyChatNewFriends.this, adapter.getItem(position).getId());
			}
		});
		((EditText) findViewById(R.id.query)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void loadDatas() {
		datas.clear();
		for (LocalFriends user : CacheChat.getInstance().getAllUsersMap().values()) {
			// Users without an id are skipped, so every row can be opened and accepted by id.
			if (user.getId() != null && user.getType() == ConfigConstants.FriendType.applyed.ordinal()) {
				datas.add(user);
			}
		}
		Collections.sort(datas, new Comparator<LocalFriends>() {
			@Override
			public int compare(LocalFriends lhs, LocalFriends rhs) {
				// Comparing rhs to lhs sorts in descending order, so the latest createTime comes
				// first.
				return rhs.getCreateTime().compareTo(lhs.getCreateTime());
			}
		});
	}

	private void refresh() {
		loadDatas();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onAccept(final LocalFriends localFriends) {
		FriendsDialogBuilder.buildAddFriendAcceptDialog(localFriends.getId(), localFriends.getName(),
				new ICacheCallback<ConfigConstants.FriendType>() {
					@Override
					public void onSuccess(ConfigConstants.FriendType friendType) {
						Toast.makeText(AtyChatNewFriends.this, "您已和" + localFriends.getName() + "成为好友", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(ConfigConstants.FriendType friendType) {
					}

					@Override
					public void onComplete(ConfigConstants.FriendType friendType) {
						// Reloading drops the user from the list once its cached type is no longer
						// applyed.
						hideLoading();
						refresh();
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.llBack) {
			finish();
		}
	}

	@Override
	protected void onConnectionConnected() {
	}

	@Override
	protected void onConnectionDisconnected() {
	}

	@Override
	protected void onMessageReceived(List<EMMessage> messages) {
	}

	@Override
	protected void onCmdMessageReceived() {
		// A command message triggers a reload, so the list follows changes in CacheChat.
		refresh();
	}

	@Override
	protected void onMessageReadAckReceived() {
	}

	@Override
	protected void onMessageDeliveryAckReceived() {
	}

	@Override
	protected void onMessageChanged() {
	}

	@Override
	protected void onListRefresh() {
		refresh();
	}
}
