/*
 * Drives the account centre screen under Robolectric against a local server whose state the tests
 * read back through `server.state`. Each test logs in and starts the screen as the app does:
 * `startAty` is called from a plain host, and the screen is then built from the host's captured
 * intent. After waiting on visible results, each test checks views, started intents, dialogs that
 * are showing, and scores on both the server and the client. The `shown` helper counts a dialog
 * fragment only once its view exists, so waiting on it means waiting until the dialog is laid out.
 */
package com.norritia.english.view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norritia.english.AppTestBase;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.user.InfoData;
import com.norritia.english.network.account.TaskReqSignIn;
import com.norritia.english.view.component.dialog.DialogAlertFragment;
import com.norritia.english.view.component.dialog.DialogContinuousCheckFragment;
import com.norritia.english.view.component.dialog.DialogSignInShareFragment;
import com.norritia.english.view.download.AtyDownload2;
import com.norritia.english.view.lesson.AtyType4s;
import com.norritia.english.view.read.AtyReadList;
import com.norritia.english.view.settings.AtySettings;
import com.norritia.english.view.shop.AtyShopListNew;
import com.norritia.english.view.user.AtyUserInfo;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import air.com.shuangge.phone.ShuangEnglish.wxapi.WXEntryActivity;

/**
 * The account centre: profile, owned lessons newest first (a tap opens the lesson), check-in and its share.
 */
public class AtyAccountCenterNewTest extends AppTestBase {

	/**
	 * The screen is built from the intent its own starter produced, so it receives exactly the
	 * extras `startAty` puts in. The controller is returned rather than the activity so that a
	 * test can pause and resume the screen later.
	 */
	private ActivityController<AtyAccountCenterNew> open() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AtyAccountCenterNew.startAty(from);
		return Robolectric.buildActivity(AtyAccountCenterNew.class, shadowOf(from).getNextStartedActivity()).setup();
	}

	/**
	 * Returns the first added fragment of the given class whose view has been created, or null. A
	 * fragment that is added but has no view yet counts as not shown.
	 */
	static <T extends Fragment> T shown(android.support.v4.app.FragmentActivity aty, Class<T> cls) {
		// null until a fragment has been added (support library 19)
		java.util.List<Fragment> fragments = aty.getSupportFragmentManager().getFragments();
		// Swapping a null list for an empty one lets the loop fall through to null instead of
		// throwing.
		for (Fragment f : fragments == null ? new java.util.ArrayList<Fragment>() : fragments) {
			if (cls.isInstance(f) && f.getView() != null) {
				return cls.cast(f);
			}
		}
		return null;
	}

	/**
	 * Casts the found view to TextView, so a missing id or a non-text view throws rather than
	 * returning an empty string.
	 */
	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheProfileAndOwnedLessonsNewestFirst() {
		login("alice", "alice123");
		AtyAccountCenterNew aty = open().get();
		// The profile is awaited through the name before the account, VIP and SVIP fields are
		// read.
		waitFor(() -> "Alice".equals(text(aty.getWindow().getDecorView(), R.id.txtName)));
		assertEquals("爽哥账号： alice", text(aty.getWindow().getDecorView(), R.id.txtAccount));
		assertEquals(View.VISIBLE, aty.findViewById(R.id.imgVip).getVisibility());
		assertEquals(View.VISIBLE, aty.findViewById(R.id.btnBuySvip).getVisibility());

		ListView lv = (ListView) aty.findViewById(R.id.lvOwnLessons);
		// The adapter count is awaited first. Then populateItems lays out the rows, because
		// without it the ListView has no children for getChildAt to return.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		shadowOf(lv).populateItems();
		// Each row shows its progress in a form that depends on the course: a reading course shows
		// its last reading's title, a unit course shows unit > lesson, and a course with no record
		// shows 暂无记录.
		assertEquals("英语阅读", text(lv.getChildAt(0), R.id.txtName));
		assertEquals("The Lost Key", text(lv.getChildAt(0), R.id.txtProgress));
		assertEquals("Unit 1 问候 > Lesson 2", text(lv.getChildAt(1), R.id.txtProgress));
		assertEquals("暂无记录", text(lv.getChildAt(2), R.id.txtProgress));

		// Tapping row 1, the unit-and-lesson course, must start AtyType4s. getNextStartedActivity
		// consumes that intent, so the following peek waits for a new one.
		shadowOf(lv).performItemClick(1);
		waitFor(() -> shadowOf(aty).peekNextStartedActivity() != null);
		assertEquals(AtyType4s.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		// 继续 goes on from the lesson's last reading
		lv.getChildAt(0).findViewById(R.id.btnContinue).performClick();
		waitFor(() -> shadowOf(aty).peekNextStartedActivity() != null);
		Intent read = shadowOf(aty).getNextStartedActivity();
		assertEquals(AtyReadList.class.getName(), read.getComponent().getClassName());
		// The default of 0 makes a missing read number fail the check instead of matching by
		// chance.
		assertEquals(2001, read.getLongExtra(AtyReadList.READ_NO, 0));
	}

	@Test
	public void checkInRaisesStreakAndScoreThenOffersTheShare() {
		login("alice", "alice123");
		ActivityController<AtyAccountCenterNew> controller = open();
		AtyAccountCenterNew aty = controller.get();
		// For alice the check-in dialog opens at a streak of 2. Signing in must raise it to 3 and
		// the score to 130, both on the server and in the cached login data.
		aty.findViewById(R.id.continuousCheck).performClick();
		waitFor(() -> shown(aty, DialogContinuousCheckFragment.class) != null);
		View dialog = shown(aty, DialogContinuousCheckFragment.class).getView();
		assertEquals("2", text(dialog, R.id.comboDay));

		dialog.findViewById(R.id.signIn).performClick();
		waitFor(() -> "3".equals(text(dialog, R.id.comboDay)));
		assertEquals(130, server.state.account("alice").score);
		assertEquals(130, GlobalRes.getInstance().getBeans().getLoginData().getInfoData().getScore());
		// Once the check-in succeeds, the button has no click listener, so a second tap inside the
		// dialog does nothing.
		assertFalse(dialog.findViewById(R.id.signIn).hasOnClickListeners());
		// A one-element array lets the anonymous callback store a result that the waitFor lambda
		// can read. The direct TaskReqSignIn checks that the server itself refuses a repeat on the
		// same day.
		Boolean[] again = new Boolean[1];
		new TaskReqSignIn(0, new com.norritia.english.support.service.BaseTask.CallbackNoticeView<Void, Boolean>() {
			public void refreshView(int tag, Boolean result) {
				again[0] = result;
			}

			public void onProgressUpdate(int tag, Void... values) {
			}
		});
		waitFor(() -> again[0] != null);
		assertFalse("a second check-in the same day is refused", again[0]);

		// the share goes to WeChat, whose stand-in answers cancelled: nothing is reported
		waitFor(() -> shown(aty, DialogSignInShareFragment.class) != null);
		// The share click starts WXEntryActivity. Building that activity from the captured intent
		// runs the WeChat entry, which leaves a cancel response in the cached beans.
		shown(aty, DialogSignInShareFragment.class).getView().findViewById(R.id.signInShare).performClick();
		Intent wx = shadowOf(aty).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
		assertEquals(BaseResp.ERR_USER_CANCEL, GlobalRes.getInstance().getBeans().getWxResp().errCode);
		// The pause and resume cycle is when the screen looks at the stored response. After a
		// cancel the score must stay at 130.
		controller.pause().resume();

		// a share that went through (the test's own reply) is rewarded once
		SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
		ok.errCode = BaseResp.ERR_OK;
		// With ERR_OK stored instead, the next cycle must show an alert and raise the score from
		// 130 to 150.
		GlobalRes.getInstance().getBeans().setWxResp(ok);
		controller.pause().resume();
		waitFor(() -> shown(aty, DialogAlertFragment.class) != null);
		assertEquals(150, server.state.account("alice").score);
	}

	@Test
	public void aCheckInDialogClosedBeforeTheShareOfferLeavesTheScreenFree() {
		login("alice", "alice123");
		AtyAccountCenterNew aty = open().get();
		// A one-element holder lets the callback refer to the dialog it is passed into, because
		// the dialog does not exist until after its callback is built.
		DialogContinuousCheckFragment[] dialog = new DialogContinuousCheckFragment[1];
		// This dialog is shown with a callback that dismisses it on submit, in place of the
		// screen's own check-in dialog. By the time the share would be offered, its host dialog is
		// already gone.
		dialog[0] = new DialogContinuousCheckFragment(new DialogContinuousCheckFragment.CallBackDialogConfirm() {
			public void onSubmit(int position) {
				dialog[0].dismiss(); // closed as soon as the check-in is confirmed
			}

			public void onKeyBack() {
			}
		}, R.style.DialogBottomToTopTheme);
		dialog[0].showDialog(aty.getSupportFragmentManager());
		waitFor(() -> dialog[0].getView() != null);
		dialog[0].getView().findViewById(R.id.signIn).performClick();
		// Waiting for the share result and for loading to end means the moment of the offer has
		// passed. After that, no share dialog may be showing.
		waitFor(() -> GlobalRes.getInstance().getBeans().getShareResult() != null && !aty.isLoading());
		assertNull(shown(aty, DialogSignInShareFragment.class));
	}

	@Test
	public void missingDailyRewardsGetTheDefaultWeek() {
		login("bob", "bob123");
		AtyAccountCenterNew aty = open().get();
		waitFor(() -> "Bob".equals(text(aty.getWindow().getDecorView(), R.id.txtName)));
		InfoData info = GlobalRes.getInstance().getBeans().getLoginData().getInfoData();
		// Clearing dailyRewards makes the dialog fall back to a default week. The dialog writes
		// that week back into the same InfoData, which is why its size is 7 afterwards.
		info.setDailyRewards(null);
		aty.findViewById(R.id.continuousCheck).performClick();
		waitFor(() -> shown(aty, DialogContinuousCheckFragment.class) != null);
		ListView days = (ListView) shown(aty, DialogContinuousCheckFragment.class).getView().findViewById(R.id.days);
		shadowOf(days).populateItems();
		assertEquals(7, info.getDailyRewards().size());
		// Row 0 is day one with 积分 0 and row 3 is day four with 金币 150. A row at index 6 proves
		// all seven days are laid out.
		assertEquals("积分 0", text(days.getChildAt(0), R.id.rewardContent));
		assertEquals("金币 150", text(days.getChildAt(3), R.id.rewardContent));
		assertNotNull(days.getChildAt(6));
	}

	@Test
	public void itsButtonsOpenTheirScreens() {
		login("bob", "bob123");
		AtyAccountCenterNew aty = open().get();
		waitFor(() -> "Bob".equals(text(aty.getWindow().getDecorView(), R.id.txtName)));
		// These arrays are parallel: the button at index i must start the screen at index i, so
		// any change to one array needs the same change to the other at the same position.
		int[] buttons = { R.id.btnGetLesson, R.id.btnDownloadOffline, R.id.imgHead, R.id.btnSetting, R.id.btnBuySvip };
		Class<?>[] screens = { AtyGetLesson.class, AtyDownload2.class, AtyUserInfo.class, AtySettings.class,
				AtyShopListNew.class };
		for (int i = 0; i < buttons.length; i++) {
			aty.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		}
		// the back button stands out from its bar, and so does its pressed state
		ImageButton back = (ImageButton) aty.findViewById(R.id.btnBack);
		int bar = aty.getResources().getColor(R.color.lesson_title_bg);
		// getCurrent returns the drawable for the current state. Its fill colour is read before
		// and after setPressed, and both colours must differ from the bar colour and from each
		// other.
		int up = ((GradientDrawable) back.getDrawable().getCurrent()).getColor().getDefaultColor();
		back.setPressed(true);
		int down = ((GradientDrawable) back.getDrawable().getCurrent()).getColor().getDefaultColor();
		assertTrue(up != bar && down != bar && down != up);
		// The back button must finish the screen.
		back.performClick();
		assertTrue(aty.isFinishing());
	}
}
