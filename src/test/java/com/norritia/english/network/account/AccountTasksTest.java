/*
 * Exercises login, AccountMgr's callbacks, daily sign-in, activation codes and level setting
 * through the app's own tasks. Results are read from GlobalRes and from the server's account
 * state. into() and run() turn a task's callback into a return value. run hands a one-slot box to
 * the starter, which builds a task that reports into it, then polls until the slot changes.
 */
package com.norritia.english.network.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norritia.english.AppTestBase;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.login.LoginResult;
import com.norritia.english.entity.server.user.InfoData;
import com.norritia.english.manager.AccountMgr;
import com.norritia.english.manager.ICallback;
import com.norritia.english.network.user.TaskReqGetLesson;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.view.settings.AtySettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Login, daily sign-in, activation code and level through the app's own tasks against the stand-in.
 */
public class AccountTasksTest extends AppTestBase {

	/**
	 * Writes the task's result into the first slot of the box and ignores progress.
	 */
	private <R> BaseTask.CallbackNoticeView<Void, R> into(final Object[] box) {
		return new BaseTask.CallbackNoticeView<Void, R>() {
			@Override
			public void refreshView(int tag, R result) {
				box[0] = result;
			}

			@Override
			public void onProgressUpdate(int tag, Void... values) {
			}
		};
	}

	private Object run(java.util.function.Consumer<Object[]> start) {
		// The slot starts as the test object itself, so a null result still counts as an answer.
		Object[] box = new Object[] { this };
		start.accept(box);
		waitFor(() -> box[0] != this);
		return box[0];
	}

	@Test
	public void loginFillsTheLoginDataAndAWrongPasswordFails() {
		assertFalse(login("alice", "wrong"));
		// A failed login leaves no login data behind.
		assertNull(GlobalRes.getInstance().getBeans().getLoginData());

		assertTrue(login("alice", "alice123"));
		LoginResult data = GlobalRes.getInstance().getBeans().getLoginData();
		assertEquals("alice", data.getInfoData().getLoginName());
		assertNotNull(data.getToken());
		assertTrue(GlobalRes.getInstance().getBeans().getUnlockDatas().getType2s().containsKey("c101"));
	}

	/** AccountMgr's calls of its callback, in order. */
	private ICallback record(final List<String> calls) {
		return new ICallback() {
			public void onSuccess() { calls.add("onSuccess"); }
			public void onError() { calls.add("onError"); }
			public void onComplete() { calls.add("onComplete"); }
		};
	}

	@Test
	public void accountMgrAnswersItsCallerWithNoScreenInFront() {
		// a failed login, then a logout, while no screen is in front
		List<String> calls = new ArrayList<>();
		GlobalRes.getInstance().getBeans().setLoginName("alice");
		GlobalRes.getInstance().getBeans().setPassword("wrong");
		AccountMgr.getInstance().login(record(calls));
		waitFor(() -> calls.contains("onError"));
		// onComplete comes before the outcome call.
		assertEquals(Arrays.asList("onComplete", "onError"), calls);
		assertTrue(login("alice", "alice123"));
		calls.clear();
		AccountMgr.getInstance().logout(record(calls));
		waitFor(() -> calls.contains("onSuccess"));
		assertEquals(Arrays.asList("onComplete", "onSuccess"), calls);

		// alice signs in on another device; the settings screen is left before the logout's answer comes
		assertTrue(login("alice", "alice123"));
		// A newer token is issued on the server, so the token the app holds is no longer the
		// latest one.
		server.state.issueToken(server.state.account("alice"));
		ActivityController<AtySettings> settings = Robolectric.buildActivity(AtySettings.class).setup();
		calls.clear();
		AccountMgr.getInstance().logout(record(calls));
		// The settings screen is paused before the answer arrives, yet the failure toast still
		// shows.
		settings.pause();
		waitFor(() -> calls.contains("onError"));
		assertEquals("注销失败，请重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInRaisesStreakAndScoreOnceADay() {
		login("alice", "alice123");
		InfoData info = GlobalRes.getInstance().getBeans().getLoginData().getInfoData();
		int days = info.getContinuousLoginDayNum();
		int score = info.getScore();

		assertEquals(Boolean.TRUE, run(box -> new TaskReqSignIn(0, into(box))));
		assertEquals(days + 1, info.getContinuousLoginDayNum());
		// The check accepts either reward: a higher score or money2 above 200.
		assertTrue(info.getScore() > score || info.getMoney2() > 200);
		assertNotNull(info.getLastSignInTime());

		// A second sign-in on the same day answers false and leaves the streak unchanged.
		assertEquals(Boolean.FALSE, run(box -> new TaskReqSignIn(0, into(box))));
		assertEquals(days + 1, info.getContinuousLoginDayNum());
	}

	@Test
	public void activationCodeUnlocksOnce() {
		login("bob", "bob123");
		// An unknown code fails, and a valid code works only once.
		assertEquals(Boolean.FALSE, run(box -> new TaskReqGetLesson(0, into(box), "NO-SUCH-CODE")));
		assertEquals(Boolean.TRUE, run(box -> new TaskReqGetLesson(0, into(box), "SG-C105-0001")));
		assertEquals(Boolean.FALSE, run(box -> new TaskReqGetLesson(0, into(box), "SG-C105-0001")));
		// Logging in again fetches the unlock data afresh, and it now marks c105 as authorised.
		login("bob", "bob123");
		assertTrue(GlobalRes.getInstance().getBeans().getUnlockDatas().getType2s().get("c105").getHasAuth());
	}

	@Test
	public void setLevelClearsFirst() {
		login("carol", "carol123");
		// getFirst is true before a level is set and false after.
		assertTrue(GlobalRes.getInstance().getBeans().getLoginData().getFirst());
		assertEquals(Boolean.TRUE, run(box -> new TaskReqSetLevel(0, into(box), 2)));
		assertFalse(GlobalRes.getInstance().getBeans().getLoginData().getFirst());
	}
}
