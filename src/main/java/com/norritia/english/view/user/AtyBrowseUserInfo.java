/*
 * Shows another user's profile and the actions that depend on how the current user relates to
 * them. The layout is set with its content hidden, then initRequestData asks the server for the
 * user by login name when the intent carries one, or by id otherwise. On success the data is read
 * from the shared beans and showUser reveals and fills the screen. The relation is taken from the
 * local friend cache before the server's answer, and showUser runs again whenever the window
 * regains focus and after each accept or blacklist request ends, so the buttons follow relation
 * changes.
 */
package com.norritia.english.view.user;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.entity.local.LocalFriends;
import com.norritia.english.entity.server.user.OtherInfoData;
import com.norritia.english.network.user.TaskReqOtherDataInfo;
import com.norritia.english.network.user.TaskReqOtherDataInfoByLoginName;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.chat.AtyChatMessage;
import com.norritia.english.view.chat.utils.FriendsDialogBuilder;

/**
 * 其他用户的资料: 发消息, 加好友, 黑名单
 */
public class AtyBrowseUserInfo extends AbstractAppActivity implements View.OnClickListener {

	/**
	 * Intent keys; startAty fills only the id key, so PARAM_LOGIN_NAME has to be set by a caller
	 * that builds its own intent.
	 */
	public static final String PARAM_USER_ID = "param user id";
	public static final String PARAM_LOGIN_NAME = "param login name";

	/**
	 * Null until the request succeeds; showUser returns early while it is null.
	 */
	private OtherInfoData user;

	private TextView txtName, txtLoginName, txtSignature, txtScore, btnAddFriend, btnBlacklist;
	private View btnSendMsg, content;
	private ImageView imgHead;

	public static void startAty(Activity activity, Long userId) {
		Intent i = new Intent(activity, AtyBrowseUserInfo.class);
		i.putExtra(PARAM_USER_ID, userId);
		activity.startActivity(i);
	}

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.aty_browse_user_info);
		findViewById(R.id.llBack).setOnClickListener(this);
		content = findViewById(R.id.content);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		txtName = (TextView) findViewById(R.id.txtName);
		txtLoginName = (TextView) findViewById(R.id.txtLoginName);
		txtSignature = (TextView) findViewById(R.id.txtSignature);
		txtScore = (TextView) findViewById(R.id.txtScore);
		btnSendMsg = findViewById(R.id.btnSendMsg);
		btnAddFriend = (TextView) findViewById(R.id.btnAddFriend);
		btnBlacklist = (TextView) findViewById(R.id.btnBlacklist);
		btnSendMsg.setOnClickListener(this);
		btnAddFriend.setOnClickListener(this);
		btnBlacklist.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the layout's space while the empty fields wait for
		// showUser.
		content.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initRequestData() {
		super.initRequestData();
		reqUserInfo();
	}

	private void reqUserInfo() {
		showLoading();
		// The tasks report only success through this callback; the user data itself is read from
		// getBeans() afterwards.
		BaseTask.CallbackNoticeView<Void, Boolean> cb = new BaseTask.CallbackNoticeView<Void, Boolean>() {
			@Override
			public void onProgressUpdate(int tag, Void[] values) {
			}

			@Override
			public void refreshView(int tag, Boolean result) {
				hideLoading();
				// A null result counts as failure, like false: the toast shows and the content
				// stays hidden.
				if (result == null || !result) {
					Toast.makeText(AtyBrowseUserInfo.this, "用户信息获取失败", Toast.LENGTH_SHORT).show();
					return;
				}
				user = getBeans().getOtherInfoData().getInfoData();
				showUser();
			}
		};
		// A login name takes precedence; the id is used only when no login name was given.
		String loginName = getIntent().getStringExtra(PARAM_LOGIN_NAME);
		if (loginName != null) {
			new TaskReqOtherDataInfoByLoginName(0, cb, loginName);
		} else {
			// startAty stores the id as a Long extra, so it comes back through
			// getSerializableExtra; it is null if neither extra was set.
			new TaskReqOtherDataInfo(0, cb, (Long) getIntent().getSerializableExtra(PARAM_USER_ID));
		}
	}

	/**
	 * 与此用户的关系: 以本地好友缓存为准
	 */
	private ConfigConstants.FriendType getFriendType() {
		// A cached friend record with an id wins over the server's type. Its int type is used as
		// an index into FriendType's declaration order, so it must lie between 0 and
		// values().length - 1 and match that order.
		LocalFriends lf = CacheChat.getInstance().getUser(user.getLoginName());
		if (lf != null && lf.getId() != null) {
			return ConfigConstants.FriendType.values()[lf.getType()];
		}
		// With no cached record the server's type is used, and a missing one counts as stranger.
		return user.getFriendType() == null ? ConfigConstants.FriendType.stranger : user.getFriendType();
	}

	private void showUser() {
		if (user == null) {
			return;
		}
		content.setVisibility(View.VISIBLE);
		txtName.setText(user.getName());
		txtLoginName.setText(user.getLoginName());
		txtSignature.setText(user.getSignature() != null ? user.getSignature() : "");
		// A missing score is shown as 0, giving "0积分".
		txtScore.setText((user.getScore() != null ? user.getScore() : 0) + "积分");
		Glide.with(this).load(user.getHeadUrl()).placeholder(R.drawable.chat_default_avatar).into(imgHead);
		// Compared by login name with the logged-in user; on one's own profile no relation button
		// is shown.
		boolean me = user.getLoginName() != null && user.getLoginName().equals(getBeans().getLoginName());
		ConfigConstants.FriendType type = getFriendType();
		// Send message only for friends, add or accept only for strangers and pending requests,
		// and the blacklist toggle for anyone but oneself; a blackList user, for example, gets
		// only the "移出黑名单" button.
		btnSendMsg.setVisibility(!me && type == ConfigConstants.FriendType.friend ? View.VISIBLE : View.GONE);
		btnAddFriend.setVisibility(!me && (type == ConfigConstants.FriendType.stranger || type == ConfigConstants.FriendType.applyed)
				? View.VISIBLE : View.GONE);
		// The same button accepts a pending request instead of sending a new one, matching the
		// dialog onClick opens for applyed.
		btnAddFriend.setText(type == ConfigConstants.FriendType.applyed ? "同意好友申请" : "加为好友");
		btnBlacklist.setVisibility(me ? View.GONE : View.VISIBLE);
		btnBlacklist.setText(type == ConfigConstants.FriendType.blackList ? "移出黑名单" : "加入黑名单");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Refreshing on focus picks up relation changes made in dialogs or other screens while
		// this one was covered.
		if (hasFocus) {
			showUser();
		}
	}

	/** Toasts tip when the request succeeds; shows the user again when it ends. */
	private ICacheCallback<ConfigConstants.FriendType> toastAndShowUser(final String tip) {
		return new ICacheCallback<ConfigConstants.FriendType>() {
			@Override
			public void onSuccess(ConfigConstants.FriendType friendType) {
				Toast.makeText(AtyBrowseUserInfo.this, tip, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(ConfigConstants.FriendType friendType) {
			}

			@Override
			public void onComplete(ConfigConstants.FriendType friendType) {
				// Runs once the request ends whatever its outcome, so the loading view shown
				// before reqBlacklistAdd or the accept dialog is always hidden and the buttons
				// redrawn.
				hideLoading();
				showUser();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.btnSendMsg:
				AtyChatMessage.startAty(this, user.getLoginName());
				break;
			case R.id.btnAddFriend:
				// The relation is read again at click time, since it may have changed since the
				// buttons were drawn.
				if (getFriendType() == ConfigConstants.FriendType.applyed) {
					// Only accepting gets the callback; sending a request gets none, so the
					// buttons stay as they are until showUser runs again.
					FriendsDialogBuilder.buildAddFriendAcceptDialog(user.getUserNo(), user.getName(), toastAndShowUser("您已和" + user.getName() + "成为好友"));
				} else {
					FriendsDialogBuilder.buildAddFriendApplyDialog(user.getUserNo(), user.getName());
				}
				break;
			case R.id.btnBlacklist:
				if (getFriendType() == ConfigConstants.FriendType.blackList) {
					// An already blacklisted user goes through a dialog, while adding to the
					// blacklist is sent at once with the loading view shown until onComplete.
					FriendsDialogBuilder.buildInBlacklistWarnDialog(user.getUserNo(), user.getName());
				} else {
					showLoading();
					CacheChat.getInstance().reqBlacklistAdd(user.getUserNo(), toastAndShowUser(user.getName() + "已加入您的黑名单"));
				}
				break;
		}
	}
}
