/*
 * Shows a chat group's members in a grid, loaded by an asynchronous group request for the groupId
 * carried in the launching intent. onCreate sets up the views and calls reqGroupDatas, which shows
 * a loading indicator. When the task's refreshView callback runs, the indicator is hidden and
 * either a failure toast appears or bindDatas builds the grid adapter and puts the member count in
 * the title. Tapping a member opens the own profile screen for the logged-in user or a profile
 * browser for anyone else. Connection callbacks swap the title for a disconnected banner.
 */
package com.norritia.english.view.chat;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.easemob.EMActivity;
import com.norritia.english.entity.local.LocalFriends;
import com.norritia.english.network.chat.TaskReqEMGroup;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.view.chat.widget.ChatExpandGridView;
import com.norritia.english.view.user.AtyBrowseUserInfo;
import com.norritia.english.view.user.AtyUserInfo;

import java.util.List;

public class AtyChatGroupDetails extends EMActivity implements View.OnClickListener {

	/**
	 * Read from the intent's "groupId" extra and passed to the group request.
	 */
	private String groupId;

	private View llConnectionDisconnected;
	private TextView txtWinTitle;

	private ChatExpandGridView userGridview;
	private GridAdapter adapter;

	String longClickUsername = null;
	public static final int GROUP_REQUEST_CODE = 10020;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		groupId = getIntent().getStringExtra("groupId");
		setContentView(R.layout.chat_aty_group_details);

		userGridview = (ChatExpandGridView) findViewById(R.id.gridview);
		this.findViewById(R.id.llBack).setOnClickListener(this);
		txtWinTitle = (TextView) findViewById(R.id.txtWinTitle);
		llConnectionDisconnected = findViewById(R.id.llConnectionDisconnected);
		// Issued after every view is looked up, so the callback finds the title and grid ready.
		reqGroupDatas();
	}

	private void bindDatas(List<LocalFriends> members) {

		// A fresh adapter is built on each bind from the returned member list.
		adapter = new GridAdapter(this, R.layout.chat_item_group_grid, members);
		userGridview.setAdapter(adapter);
		userGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LocalFriends friend = adapter.getItem(position);
				final String username = friend.getLoginName();
					// Members without a login name do nothing when tapped.
					if (!TextUtils.isEmpty(username)) {
						// Matching the signed-in user's login name opens their own editable
						// profile instead of the browser.
						if (username.equals(GlobalRes.getInstance().getBeans().getLoginName())) {
							AtyUserInfo.startAty(AtyChatGroupDetails.this);
						} else {
							Intent i = new Intent(AtyChatGroupDetails.this, AtyBrowseUserInfo.class);
							i.putExtra(AtyBrowseUserInfo.PARAM_LOGIN_NAME, username);
							// Launched for a result so that returning from the profile triggers
							// onActivityResult and a grid redraw.
							AtyChatGroupDetails.this.startActivityForResult(i, GROUP_REQUEST_CODE);
						}
					}
			}
		});
	}

	private void reqGroupDatas() {
		this.showLoading();
		new TaskReqEMGroup(0, new BaseTask.CallbackNoticeView<Void, List<LocalFriends>>() {

			@Override
			public void onProgressUpdate(int tag, Void[] values) {

			}

			@Override
			public void refreshView(int tag, List<LocalFriends> members) {

				AtyChatGroupDetails.this.hideLoading();

				// A null list means the request failed; an empty list still binds and shows a
				// count of 0.
				if (members == null) {
					Toast.makeText(AtyChatGroupDetails.this, "群组信息获取失败", Toast.LENGTH_LONG).show();
				} else {
					AtyChatGroupDetails.this.bindDatas(members);
					// Three members, for example, give the title literal followed by "(3)".
					AtyChatGroupDetails.this.txtWinTitle.setText("聊天信息" + "(" + members.size() + ")");
				}
			}
		}, groupId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws the grid whenever any started activity returns a result here.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onConnectionConnected() {
		// A restored connection hides the banner and brings the title back.
		llConnectionDisconnected.setVisibility(View.INVISIBLE);
		txtWinTitle.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onConnectionDisconnected() {
		// The banner takes the title's place while disconnected.
		llConnectionDisconnected.setVisibility(View.VISIBLE);
		txtWinTitle.setVisibility(View.INVISIBLE);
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

	}

}
