/*
 * Lists the chat groups held locally by the chat SDK's group manager and opens a group
 * conversation in AtyChatMessage on tap. groups and names are parallel lists sharing the same
 * index: the adapter reads names, while a click reads groups. The list is refilled on init and
 * whenever the base class reports a list refresh. Connection and message events are ignored.
 */
package com.norritia.english.view.chat;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.norritia.english.easemob.EMActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已加入的课程群组
 */
public class AtyChatGroups extends EMActivity implements View.OnClickListener {

	private ListView lv;
	private List<EMGroup> groups = new ArrayList<EMGroup>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onInit() {
		super.onInit();
		setContentView(R.layout.chat_aty_groups);
		findViewById(R.id.llBack).setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		// The adapter wraps the names list itself, so refresh must change it in place rather than
		// assign a new list.
		adapter = new ArrayAdapter<String>(this, R.layout.chat_item_group, R.id.txtName, names);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AtyChatGroups.this, AtyChatMessage.class);
				// AtyChatMessage reads these two extras to open the group conversation.
				intent.putExtra("toGroupId", groups.get(position).getGroupId());
				intent.putExtra("chatType", AtyChatMessage.CHAT_TYPE_GROUP);
				startActivity(intent);
			}
		});
		refresh();
	}

	private void refresh() {
		groups.clear();
		names.clear();
		groups.addAll(EMClient.getInstance().groupManager().getAllGroups());
		for (EMGroup g : groups) {
			names.add(g.getGroupName());
		}
		adapter.notifyDataSetChanged();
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
