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
import com.norritia.english.network.user.TaskReqGetLesson;
import com.norritia.english.support.service.BaseTask;

import org.junit.Test;

/**
 * Login, daily sign-in, activation code and level through the app's own tasks against the stand-in.
 */
public class AccountTasksTest extends AppTestBase {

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
		Object[] box = new Object[] { this };
		start.accept(box);
		waitFor(() -> box[0] != this);
		return box[0];
	}

	@Test
	public void loginFillsTheLoginDataAndAWrongPasswordFails() {
		assertFalse(login("alice", "wrong"));
		assertNull(GlobalRes.getInstance().getBeans().getLoginData());

		assertTrue(login("alice", "alice123"));
		LoginResult data = GlobalRes.getInstance().getBeans().getLoginData();
		assertEquals("alice", data.getInfoData().getLoginName());
		assertNotNull(data.getToken());
		assertTrue(GlobalRes.getInstance().getBeans().getUnlockDatas().getType2s().containsKey("c101"));
	}

	@Test
	public void signInRaisesStreakAndScoreOnceADay() {
		login("alice", "alice123");
		InfoData info = GlobalRes.getInstance().getBeans().getLoginData().getInfoData();
		int days = info.getContinuousLoginDayNum();
		int score = info.getScore();

		assertEquals(Boolean.TRUE, run(box -> new TaskReqSignIn(0, into(box))));
		assertEquals(days + 1, info.getContinuousLoginDayNum());
		assertTrue(info.getScore() > score || info.getMoney2() > 200);
		assertNotNull(info.getLastSignInTime());

		assertEquals(Boolean.FALSE, run(box -> new TaskReqSignIn(0, into(box))));
		assertEquals(days + 1, info.getContinuousLoginDayNum());
	}

	@Test
	public void activationCodeUnlocksOnce() {
		login("bob", "bob123");
		assertEquals(Boolean.FALSE, run(box -> new TaskReqGetLesson(0, into(box), "NO-SUCH-CODE")));
		assertEquals(Boolean.TRUE, run(box -> new TaskReqGetLesson(0, into(box), "SG-C105-0001")));
		assertEquals(Boolean.FALSE, run(box -> new TaskReqGetLesson(0, into(box), "SG-C105-0001")));
		login("bob", "bob123");
		assertTrue(GlobalRes.getInstance().getBeans().getUnlockDatas().getType2s().get("c105").getHasAuth());
	}

	@Test
	public void setLevelClearsFirst() {
		login("carol", "carol123");
		assertTrue(GlobalRes.getInstance().getBeans().getLoginData().getFirst());
		assertEquals(Boolean.TRUE, run(box -> new TaskReqSetLevel(0, into(box), 2)));
		assertFalse(GlobalRes.getInstance().getBeans().getLoginData().getFirst());
	}
}
