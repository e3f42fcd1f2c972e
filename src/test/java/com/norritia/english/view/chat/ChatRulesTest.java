package com.norritia.english.view.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMHub;
import com.hyphenate.chat.EMMessage;
import com.norritia.english.config.ConfigConstants.FriendType;
import com.norritia.english.dao.DaoFriends;
import com.norritia.english.easemob.EMManager;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheChat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/**
 * The rules the chat rests on: friend types come from the server's versions, the blacklist and its filter,
 * a refused friend request, a group's members and messages.
 */
public class ChatRulesTest extends ChatTestBase {

	/**
	 * Gives -1 for a user not in the chat cache, so an unknown user never equals a FriendType
	 * ordinal.
	 */
	private int type(String loginName) {
		return CacheChat.getInstance().getUser(loginName) == null ? -1 : CacheChat.getInstance().getUser(loginName).getType();
	}

	/**
	 * The list view that counts the contacts is the first child of the contact_list layout.
	 */
	private ListView contacts(AtyChat chat) {
		return (ListView) ((android.view.ViewGroup) chat.findViewById(R.id.contact_list)).getChildAt(0);
	}

	@Test
	public void friendTypesFollowTheServersVersions() throws Exception {
		assertTrue(accountLogin("alice", "alice123"));
		// Read before any change, so the comparison after the next login shows the stored version
		// went up.
		long version = new DaoFriends().getMaxVersionNo("alice");
		AtyChat chat = Robolectric.buildActivity(AtyChat.class).setup().get();
		// Alice has one friend, carol, but the list counts one row more than the friends (the
		// blacklist test subtracts it).
		assertEquals(2, contacts(chat).getCount());

		// bob's request reaches alice at once (a command message), as a new unread application
		post("bob", "/api/v1.0/friends/apply", "friendId", "1001", "applyMsg", "hi");
		// Both the type and the unread count change only when the command is handled, so both are
		// waited for.
		waitFor(() -> type("bob") == FriendType.applyed.ordinal()
				&& CacheChat.getInstance().getFriendUnreadMsgCountTotal() == 1);

		// carol ends the friendship while alice is away: the next friends request brings only that change
		accountLogout();
		// Alice is logged out here, so she can learn of this only from the friends request at her
		// next login.
		post("carol", "/api/v1.0/friends/del", "friendId", "1001");
		assertTrue(accountLogin("alice", "alice123"));
		assertEquals(FriendType.stranger.ordinal(), type("carol"));
		assertEquals(FriendType.applyed.ordinal(), type("bob"));
		assertEquals("bob", new DaoFriends().getFriendMsgs("alice").get(0).getLoginName());
		assertTrue(new DaoFriends().getMaxVersionNo("alice") > version);
		chat = Robolectric.buildActivity(AtyChat.class).setup().get();
		// With carol gone, only the extra row is left.
		assertEquals(1, contacts(chat).getCount());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.unreadMsg).getVisibility());

		// the next user sees none of alice's applications
		accountLogout();
		assertTrue(accountLogin("carol", "carol123"));
		// The unread application count belongs to the logged-in user, so carol starts with none.
		assertEquals(0, CacheChat.getInstance().getFriendUnreadMsgCountTotal());
		chat = Robolectric.buildActivity(AtyChat.class).setup().get();
		// With no unread applications the badge is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, chat.findViewById(R.id.unreadMsg).getVisibility());
	}

	@Test
	public void afterASecondLoginCommandsReachTheScreensOnceAndAnUnknownOneIsPassedOver() throws Exception {
		assertTrue(accountLogin("alice", "alice123"));
		accountLogout();
		// while alice is away: a command whose action the app does not know, then bob's request
		EMHub.sendCmd("admin", "alice", "groupsChange", Collections.singletonMap("data", "{}"));
		post("bob", "/api/v1.0/friends/apply", "friendId", "1001", "applyMsg", "hi");
		int[] handed = new int[1];
		EMMessageListener counter = new EMMessageListener() {
			public void onMessageReceived(List<EMMessage> m) {}
			public void onCmdMessageReceived(List<EMMessage> m) { handed[0]++; }
			public void onMessageReadAckReceived(List<EMMessage> m) {}
			public void onMessageDeliveryAckReceived(List<EMMessage> m) {}
			public void onMessageChanged(EMMessage m, Object change) {}
		};
		// Added before the login so it sees the commands handled during it, and removed right
		// after so the shared EMManager keeps no extra listener.
		EMManager.getInstance().addMsgListener(counter);
		assertTrue(accountLogin("alice", "alice123"));
		EMManager.getInstance().removeMsgListener(counter);
		// Counts deliveries, not messages. A second registration after the second login would make
		// this 2.
		assertEquals(1, handed[0]);
	}

	@Test
	public void blacklistShowsOnlyBlacklistedUsersAndFiltersByName() {
		assertTrue(accountLogin("alice", "alice123"));
		boolean[] done = new boolean[1];
		// 1002 is bob, as the blacklist read below shows.
		CacheChat.getInstance().reqBlacklistAdd(1002L, new ICacheCallback<FriendType>() {
			@Override
			public void onSuccess(FriendType type) {
			}

			@Override
			public void onError(FriendType type) {
			}

			@Override
			public void onComplete(FriendType type) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		DaoFriends dao = new DaoFriends();
		assertEquals("carol", dao.getFriends("alice").get(0).getLoginName());
		assertEquals("bob", dao.getBlackList("alice").get(0).getLoginName());
		AtyChat chat = Robolectric.buildActivity(AtyChat.class).setup().get();
		// Minus the extra row, carol is the only contact, because bob moved to the blacklist.
		assertEquals(1, contacts(chat).getCount() - 1);
		chat.findViewById(R.id.txtBtn3).performClick();
		AtyChatBlacklist blacklist = next(chat, AtyChatBlacklist.class);
		ListView lv = (ListView) blacklist.findViewById(R.id.lv);
		assertEquals(1, lv.getCount());
		EditText query = (EditText) blacklist.findViewById(R.id.query);
		// The filter matches names ignoring case. "Car" finds nobody because carol is a friend,
		// not blacklisted, and "Bo" finds bob.
		query.setText("Car");
		waitFor(() -> lv.getCount() == 0);
		query.setText("Bo");
		waitFor(() -> lv.getCount() == 1);
		// the stored row goes by its owner's login name
		dao.delete("alice", 1002L);
		assertEquals(0, dao.getBlackList("alice").size());
	}

	@Test
	public void aFriendRequestToSomeoneWhoBlacklistedYouFails() throws Exception {
		// Bob blacklists alice before she logs in and asks him.
		post("bob", "/api/v1.0/blacklist/add", "friendId", "1001");
		assertTrue(accountLogin("alice", "alice123"));
		// Stays null until a callback runs, so waiting can tell "no answer yet" from a failure.
		Boolean[] ok = new Boolean[1];
		CacheChat.getInstance().reqFriendAdd(1002L, "hi", new ICacheCallback<FriendType>() {
			@Override
			public void onSuccess(FriendType type) {
				ok[0] = true;
			}

			@Override
			public void onError(FriendType type) {
				ok[0] = false;
			}

			@Override
			public void onComplete(FriendType type) {
			}
		});
		waitFor(() -> ok[0] != null);
		assertEquals(false, ok[0]);
		accountLogout();
		assertTrue(accountLogin("bob", "bob123"));
		// The refused request leaves no application waiting for bob.
		assertEquals(0, CacheChat.getInstance().getFriendUnreadMsgCountTotal());
	}

	@Test
	public void aGroupShowsItsMembersAndItsMessagesReachThem() {
		assertTrue(accountLogin("alice", "alice123"));
		AtyChat chat = Robolectric.buildActivity(AtyChat.class).setup().get();
		chat.findViewById(R.id.group_item).performClick();
		AtyChatGroups groups = next(chat, AtyChatGroups.class);
		ListView lv = (ListView) groups.findViewById(R.id.lv);
		assertEquals(1, lv.getCount());
		lv.performItemClick(null, 0, 0);
		AtyChatMessage talk = next(groups, AtyChatMessage.class);
		((EditText) talk.findViewById(R.id.edtMsg)).setText("Hello class");
		talk.findViewById(R.id.btnSend).performClick();
		// a long press offers copy and delete
		ListView msgs = (ListView) talk.findViewById(R.id.lv);
		// The long-click listener is called directly, with a row view built by the adapter.
		msgs.getOnItemLongClickListener().onItemLongClick(msgs, msgs.getAdapter().getView(0, null, msgs), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.txtCopy).performClick();
		ClipboardManager cm = (ClipboardManager) talk.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Hello class", cm.getPrimaryClip().getItemAt(0).getText().toString());
		talk.findViewById(R.id.btnGroupDetails).performClick();
		AtyChatGroupDetails details = next(talk, AtyChatGroupDetails.class);
		TextView title = (TextView) details.findViewById(R.id.txtWinTitle);
		// The title carries the member count, which arrives only after the members load.
		waitFor(() -> "聊天信息(3)".equals(title.getText().toString()));
		assertEquals(3, ((android.widget.GridView) details.findViewById(R.id.gridview)).getCount());
		// the members are known by their login names; carol stays a friend
		assertEquals(FriendType.stranger.ordinal(), type("bob"));
		assertEquals(FriendType.friend.ordinal(), type("carol"));
		accountLogout();

		assertTrue(accountLogin("bob", "bob123"));
		// Alice's group message reaches bob as his one unread message.
		assertEquals(1, CacheChat.getInstance().getUnreadMsgCountTotal());
		AtyChat bobChat = Robolectric.buildActivity(AtyChat.class).setup().get();
		((ListView) bobChat.findViewById(R.id.lv)).performItemClick(null, 0, 0);
		AtyChatMessage bobTalk = next(bobChat, AtyChatMessage.class);
		ListView bobMsgs = (ListView) bobTalk.findViewById(R.id.lv);
		assertEquals(1, bobMsgs.getCount());
		bobMsgs.getOnItemLongClickListener().onItemLongClick(bobMsgs, bobMsgs.getAdapter().getView(0, null, bobMsgs), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.txtDelete).performClick();
		assertEquals(0, bobMsgs.getCount());
	}
}
