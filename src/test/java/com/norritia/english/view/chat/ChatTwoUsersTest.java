/*
 * Runs one Robolectric scenario across four logins, with each login relying on what the previous
 * one left behind. First alice finds bob and sends him a friend request. Bob then accepts it and
 * writes to her, alice reads the message and replies, and each finally puts the other on a
 * blacklist. The steps assert on list counts, toast text and the friend type held in CacheChat.
 * They wait wherever a screen updates asynchronously, so they must run in this order.
 */
package com.norritia.english.view.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norritia.english.config.ConfigConstants.FriendType;
import com.norritia.english.dao.DaoFriends;
import com.norritia.english.easemob.EMManager;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.view.user.AtyBrowseUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Two users find each other, become friends, exchange a message and blacklist each other.
 */
public class ChatTwoUsersTest extends ChatTestBase {

	/**
	 * Clicks the positive button of the most recently shown AlertDialog, which confirms both the
	 * friend request and the acceptance. If no dialog was shown, the latest dialog is null and the
	 * click throws a NullPointerException.
	 */
	private void confirm() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Returns the cached user's FriendType ordinal, or -1 when CacheChat holds no user for the
	 * login name. Ordinals are never negative, so -1 matches no type and waitFor conditions need
	 * no separate null check.
	 */
	private int type(String loginName) {
		return CacheChat.getInstance().getUser(loginName) == null ? -1 : CacheChat.getInstance().getUser(loginName).getType();
	}

	@Test
	public void twoUsersBecomeFriendsChatAndBlacklistEachOther() {
		// alice logs in: her friend carol is stored and listed
		assertTrue(accountLogin("alice", "alice123"));
		// Before any screen opens, alice has exactly one stored friend row.
		assertEquals(1, new DaoFriends().getAll("alice").size());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AtyChat.startAty(host);
		AtyChat chat = next(host, AtyChat.class);
		chat.findViewById(R.id.tabContacts).performClick();
		// The contacts tab lists two rows although one friend is stored. The count is read from
		// the ListView that is the first child of the contact_list container.
		assertEquals(2, ((ListView) ((android.view.ViewGroup) chat.findViewById(R.id.contact_list)).getChildAt(0)).getCount());

		// she finds bob and asks him to be her friend
		chat.findViewById(R.id.imgAddUser).performClick();
		AtyChatSearchUser search = next(chat, AtyChatSearchUser.class);
		((EditText) search.findViewById(R.id.query)).setText("bo");
		search.findViewById(R.id.btnSearch).performClick();
		ListView found = (ListView) search.findViewById(R.id.lv);
		// The search result arrives asynchronously, so the test polls until "bo" yields the single
		// match and only then clicks it.
		waitFor(() -> found.getCount() == 1);
		found.performItemClick(null, 0, 0);
		AtyBrowseUserInfo bobInfo = next(search, AtyBrowseUserInfo.class);
		// The profile content becomes visible only after the user info loads, so the add button is
		// pressed only after that.
		waitFor(() -> bobInfo.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		bobInfo.findViewById(R.id.btnAddFriend).performClick();
		confirm();
		// The request's success is read from the latest toast text, since the click returns
		// nothing.
		waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
		accountLogout();

		// bob logs in, sees the request and accepts it
		assertTrue(accountLogin("bob", "bob123"));
		// Straight after bob logs in, the pending request counts as one unread friend message.
		assertEquals(1, CacheChat.getInstance().getFriendUnreadMsgCountTotal());
		AtyChat bobChat = Robolectric.buildActivity(AtyChat.class).setup().get();
		bobChat.findViewById(R.id.application_item).performClick();
		AtyChatNewFriends requests = next(bobChat, AtyChatNewFriends.class);
		ListView lv = (ListView) requests.findViewById(R.id.lv);
		assertEquals(1, lv.getCount());
		// a search that finds nobody, then one that finds her
		EditText query = (EditText) requests.findViewById(R.id.query);
		query.setText("x");
		// The filter updates the request list asynchronously. "x" matches nothing and "Al" matches
		// alice's request, so the count goes 1, 0, 1.
		waitFor(() -> lv.getCount() == 0);
		query.setText("Al");
		waitFor(() -> lv.getCount() == 1);
		// Builds a fresh row view from the adapter and clicks its accept control directly.
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.txtAccept).performClick();
		confirm();
		// Acceptance is finished once CacheChat holds alice with the friend type.
		waitFor(() -> type("alice") == FriendType.friend.ordinal());

		// and writes to her
		AtyChatMessage.startAty(requests, "alice");
		AtyChatMessage talk = next(requests, AtyChatMessage.class);
		((EditText) talk.findViewById(R.id.edtMsg)).setText("Hi Alice");
		talk.findViewById(R.id.btnSend).performClick();
		// The sent message is the only row of the new conversation.
		assertEquals(1, ((ListView) talk.findViewById(R.id.lv)).getCount());
		accountLogout();

		// alice has one unread message from her new friend bob
		assertTrue(accountLogin("alice", "alice123"));
		// After bob's acceptance and message, alice's cache holds him as a friend with one unread
		// message in total.
		assertEquals(FriendType.friend.ordinal(), type("bob"));
		assertEquals(1, CacheChat.getInstance().getUnreadMsgCountTotal());
		AtyChat aliceChat = Robolectric.buildActivity(AtyChat.class).setup().get();
		ListView conversations = (ListView) aliceChat.findViewById(R.id.lv);
		assertEquals(1, conversations.getCount());
		conversations.performItemClick(null, 0, 0);
		AtyChatMessage reply = next(aliceChat, AtyChatMessage.class);
		// Opening the conversation brings the EMManager unread total down to zero.
		assertEquals(0, EMManager.getInstance().getUnreadMsgCountTotal());
		((EditText) reply.findViewById(R.id.edtMsg)).setText("Hi Bob");
		reply.findViewById(R.id.btnSend).performClick();
		// Two rows: bob's message and her reply.
		assertEquals(2, ((ListView) reply.findViewById(R.id.lv)).getCount());

		// she puts bob on her blacklist, and bob puts her on his
		AtyBrowseUserInfo.startAty(reply, CacheChat.getInstance().getUser("bob").getId());
		AtyBrowseUserInfo info = next(reply, AtyBrowseUserInfo.class);
		waitFor(() -> info.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		info.findViewById(R.id.btnBlacklist).performClick();
		// The blacklist click takes effect asynchronously, so the test polls the cached type.
		waitFor(() -> type("bob") == FriendType.blackList.ordinal());
		AtyChatBlacklist.startAty(info);
		// The blacklist screen then lists exactly one user.
		assertEquals(1, ((ListView) next(info, AtyChatBlacklist.class).findViewById(R.id.lv)).getCount());
		accountLogout();

		assertTrue(accountLogin("bob", "bob123"));
		// After alice's blacklist, bob's cache holds her as a stranger rather than a friend.
		assertEquals(FriendType.stranger.ordinal(), type("alice"));
		// aliceChat was built during an earlier login and serves here only as the context that
		// starts the profile screen.
		AtyBrowseUserInfo.startAty(aliceChat, CacheChat.getInstance().getUser("alice").getId());
		AtyBrowseUserInfo aliceInfo = next(aliceChat, AtyBrowseUserInfo.class);
		waitFor(() -> aliceInfo.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		aliceInfo.findViewById(R.id.btnBlacklist).performClick();
		waitFor(() -> type("alice") == FriendType.blackList.ordinal());
	}
}
