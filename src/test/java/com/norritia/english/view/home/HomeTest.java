/*
 * Drives start, login, registration, WX sign-in, first-login level setup and logout through the
 * app's real screens. It then tests the home screen's course strip, the course dialog's gating
 * tips, the pop ad, banner, welfare and notice dialogs, and the adapters. Helpers type credentials
 * into AtyLogin, tap a course's type in the main strip, pick the course in that type's dialog
 * grid, and check which activity was started. The pop ad, welfare, notice and course dialogs share
 * the fragment tag "dialog", so checks find whichever of them is current by that tag.
 */
package com.norritia.english.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import air.com.shuangge.phone.ShuangEnglish.wxapi.WXEntryActivity;

import com.norritia.english.AppTestBase;
import com.norritia.english.AtyMainAD;
import com.norritia.english.AtyStart;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.game.levelTest.AtyLevelTestSimple;
import com.norritia.english.support.setting.SettingHelper;
import com.norritia.english.entity.server.lesson.Type2Data;
import com.norritia.english.view.home.component.DialogCourseFragmentNew2;
import com.norritia.english.view.home.component.DialogNoticeFragment;
import com.norritia.english.view.home.component.DialogSuperVipFragment;
import com.norritia.english.view.home.component.DialogWelfareFragment;
import com.norritia.english.view.home.component.ImageContainerView;
import com.norritia.english.view.home.adapter.AdapterHome1;
import com.norritia.english.view.home.adapter.AdapterHomeMainCourse;
import com.norritia.english.view.login.AtyLogin;
import com.norritia.english.view.AtyLoading;
import com.norritia.english.view.read.AtyReadFourth;
import com.norritia.english.view.read.AtyReadList;
import com.norritia.english.view.shop.AtyShopListNew;
import com.handmark.pulltorefresh.library.MyPullToRefreshGridView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.norritia.english.view.settings.AtySettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Start, login, register and logout through the app's own screens.
 */
public class HomeTest extends AppTestBase {

	private AtyLogin loginScreen() {
		// Builds a fresh login screen that is not started from any other activity.
		return Robolectric.buildActivity(AtyLogin.class).setup().get();
	}

	/**
	 * Fills both fields and clicks the given button id, so one helper serves both login and
	 * registration.
	 */
	private void type(AtyLogin login, String name, String password, int button) {
		((EditText) login.findViewById(R.id.txtLoginName)).setText(name);
		((EditText) login.findViewById(R.id.txtPassword)).setText(password);
		login.findViewById(button).performClick();
	}

	@Test
	public void withoutSavedCredentialsTheStartEndsAtTheLoginScreen() {
		// With no saved credentials the start screen leads to the ad screen, and skipping the ad
		// leads to login.
		AtyStart start = Robolectric.buildActivity(AtyStart.class).setup().get();
		AtyMainAD ad = next(start, AtyMainAD.class);
		ad.findViewById(R.id.avoidAD).performClick();
		next(ad, AtyLogin.class);
	}

	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneOpensHome() {
		AtyLogin login = loginScreen();
		type(login, "bob", "nope", R.id.btnLogin);
		// Login runs asynchronously, so the test waits for any toast before checking that it is
		// the failure text.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(login.getString(R.string.loginFail), ShadowToast.getTextOfLatestToast());
		// A refused login starts no activity.
		assertNull(shadowOf(login).peekNextStartedActivity());

		type(login, "bob", "bob123", R.id.btnLogin);
		next(login, AtyHomeNew.class);
		// A successful login stores the login name in shared preferences.
		assertEquals("bob", SettingHelper.getSharedPreferences(login, AtyLogin.LOGIN_NAME, ""));
	}

	@Test
	public void weChatSignInIsCancelledUnlessWeChatAnswersWithACode() {
		ActivityController<AtyLogin> screen = Robolectric.buildActivity(AtyLogin.class).setup();
		AtyLogin login = screen.get();
		login.findViewById(R.id.btnWeChat).performClick();
		next(login, WXEntryActivity.class);
		// Pausing and resuming the login screen is where the WX result is checked. With no code
		// answered, the cancel toast is shown.
		screen.pause().resume();
		assertEquals(login.getString(R.string.weChatCancel), ShadowToast.getTextOfLatestToast());

		// Queues an auth code for the next request, so the second attempt signs in as alice.
		WXAPIFactory.answerNextAuth("wx-alice");
		login.findViewById(R.id.btnWeChat).performClick();
		next(login, WXEntryActivity.class);
		screen.pause().resume();
		next(login, AtyHomeNew.class);
		assertEquals("alice", GlobalRes.getInstance().getBeans().getLoginName());
	}

	@Test
	public void aNewUserRegistersAndIsOfferedTheLevelTest() {
		AtyLogin login = loginScreen();
		type(login, "dave", "dave123", R.id.btnLogin);
		// dave has no account yet, so the login fails with a toast, and registering with the same
		// fields then creates the account.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		type(login, "dave", "dave123", R.id.btnRegister);
		AtyHomeNew home = next(login, AtyHomeNew.class);
		assertTrue(server.state.account("dave") != null);
		// The newly registered user is sent on to the level test.
		next(home, AtyLevelTestSimple.class);
	}

	@Test
	public void aFirstLoginAsksForTheLevel() {
		AtyLogin login = loginScreen();
		type(login, "carol", "carol123", R.id.btnLogin);
		AtyHomeNew home = next(login, AtyHomeNew.class);
		// A first login starts AtySetLevel for a result. The test builds that screen from the
		// intent and hands RESULT_OK back to home itself.
		Intent setLevel = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(AtySetLevel.class.getName(), setLevel.getComponent().getClassName());
		AtySetLevel level = Robolectric.buildActivity(AtySetLevel.class, setLevel).setup().get();
		level.findViewById(R.id.btnSubmit).performClick();
		shadowOf(home).receiveResult(setLevel, Activity.RESULT_OK, null);
		// After the result, the local first-login flag turns false and the server account's flag
		// is cleared too.
		waitFor(() -> !GlobalRes.getInstance().getBeans().getLoginData().getFirst());
		assertFalse(server.state.account("carol").first);
	}

	@Test
	public void logoutReturnsToTheLoginScreen() {
		assertTrue(login("alice", "alice123"));
		AtySettings settings = Robolectric.buildActivity(AtySettings.class).setup().get();
		settings.findViewById(R.id.btnLogout).performClick();
		next(settings, AtyLogin.class);
		// Logging out clears the account's token on the server.
		assertNull(server.state.account("alice").token);
	}

	/** Taps the course's type in the main strip, which opens its course dialog; returns the course. */
	private Type2Data tapCourseType(AtyHomeNew home, String clientId) {
		HorizontalListView strip = (HorizontalListView) home.findViewById(R.id.hlv1);
		AdapterHomeMainCourse types = (AdapterHomeMainCourse) strip.getAdapter();
		// Looks the course up by client id among the user's unlocked courses.
		Type2Data course = GlobalRes.getInstance().getBeans().getUnlockDatas().getType2s().get(clientId);
		int type = 0;
		// Walks the strip's items until one has the same type name as the course's lesson type.
		while (!types.getItem(type).getName().equals(course.getLessonType().getName())) {
			type++;
		}
		strip.performItemClick(strip.getChildAt(type), type, type);
		waitFor(() -> true);
		return course;
	}

	/** Checks the screen that from started next, left unbuilt so that it starts nothing itself. */
	private void started(Activity from, Class<?> cls) {
		// Waits for a started intent and consumes it with getNextStartedActivity, so repeated
		// calls see successive starts. The started activity is never built.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps a course in the main strip's course dialog; returns the toast it gave, if any. */
	private String tapCourse(AtyHomeNew home, String clientId) {
		// Clears earlier toasts so that a null result means this tap showed none.
		ShadowToast.reset();
		openFromDialog(home, clientId);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theCourseGateTipsOpensTheShopOrTheLesson() {
		assertTrue(login("alice", "alice123"));
		AtyHomeNew home = Robolectric.buildActivity(AtyHomeNew.class).setup().get();
		// c106 and c104 each give a tip toast and start no activity.
		assertEquals(home.getString(R.string.levelTip1), tapCourse(home, "c106"));
		assertEquals(home.getString(R.string.levelTip3), tapCourse(home, "c104"));
		assertNull(shadowOf(home).peekNextStartedActivity());

		// c102 gives no toast and opens the reading list.
		assertNull(tapCourse(home, "c102"));
		started(home, AtyReadList.class);

		// c105 gives a tip and opens the shop on goods "1".
		assertEquals(home.getString(R.string.levelTip2), tapCourse(home, "c105"));
		assertEquals("1", next(home, AtyShopListNew.class).getIntent().getStringExtra("goodsId"));
	}

	@Test
	public void thePopAdShowsOncePerVersionAndOpensItsGoods() {
		assertTrue(login("alice", "alice123"));
		AtyHomeNew home = Robolectric.buildActivity(AtyHomeNew.class).setup().get();
		DialogSuperVipFragment pop = (DialogSuperVipFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
		// A width above zero shows that the pop ad image was laid out.
		assertTrue(pop.getView().findViewById(R.id.imgContent).getWidth() > 0);
		pop.getView().findViewById(R.id.imgContent).performClick();
		assertEquals("2", next(home, AtyShopListNew.class).getIntent().getStringExtra("goodsId"));

		home = Robolectric.buildActivity(AtyHomeNew.class).setup().get();
		// A second home screen shows no pop ad, because it appears only once per version.
		assertNull(home.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void aCourseUnlockedSinceTheLastVisitIsMarkedNew() {
		assertTrue(login("bob", "bob123"));
		Robolectric.buildActivity(AtyHomeNew.class).setup();
		// Unlocks c105 on the server between two visits. After logging in again, only c105 is
		// marked new and c103 stays unmarked.
		server.state.account("bob").lessons.add("c105");
		assertTrue(login("bob", "bob123"));
		Robolectric.buildActivity(AtyHomeNew.class).setup();
		assertEquals(Integer.valueOf(1), GlobalRes.getInstance().getBeans().getUnlockDatas().getType2s().get("c105").getIsNew());
		assertNull(GlobalRes.getInstance().getBeans().getUnlockDatas().getType2s().get("c103").getIsNew());
	}


	/** Opens a course from its type's dialog, tapping it in the dialog's own grid. */
	private void openFromDialog(AtyHomeNew home, String clientId) {
		tapCourseType(home, clientId);
		// The type's course dialog sits under the shared "dialog" tag.
		DialogCourseFragmentNew2 dialog = (DialogCourseFragmentNew2) home.getSupportFragmentManager().findFragmentByTag("dialog");
		GridView grid = ((MyPullToRefreshGridView) dialog.getView().findViewById(R.id.courseList)).getRefreshableView();
		int position = 0;
		// Finds the course's position in the dialog grid by its client id.
		while (!((Type2Data) grid.getAdapter().getItem(position)).getClientId().equals(clientId)) {
			position++;
		}
		grid.performItemClick(grid.getChildAt(position), position, position);
		// Opening a course closes the dialog, and the test waits for that.
		waitFor(() -> !dialog.isAdded());
	}

	@Test
	public void aCourseTypesDialogOpensAgainAfterACourseWasOpenedFromIt() {
		// Unlocks c104 and c108 before login so that every open below starts an activity.
		server.state.account("alice").lessons.addAll(Arrays.asList("c104", "c108"));
		assertTrue(login("alice", "alice123"));
		AtyHomeNew home = Robolectric.buildActivity(AtyHomeNew.class).setup().get();
		((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
		openFromDialog(home, "c102");
		started(home, AtyReadList.class);
		openFromDialog(home, "c108");
		started(home, AtyReadFourth.class);
		openFromDialog(home, "c104");
		started(home, AtyLoading.class);
		// Opening c104 a second time shows the dialog still opens after a course that went through
		// the loading page.
		openFromDialog(home, "c104");
		started(home, AtyLoading.class);
	}

	@Test
	public void theBannerOpensTheShopOnItsGoodsAndTheGiftBubbleHasItsText() {
		assertTrue(login("alice", "alice123"));
		AtyHomeNew home = Robolectric.buildActivity(AtyHomeNew.class).setup().get();
		assertFalse(((TextView) home.findViewById(R.id.txtGiftPaopao)).getText().toString().isEmpty());
		ViewPager banners = (ViewPager) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.adContainer)).getChildAt(0)).getChildAt(0);
		assertEquals(2, banners.getAdapter().getCount());
		banners.getChildAt(0).performClick();
		assertEquals("1", next(home, AtyShopListNew.class).getIntent().getStringExtra("goodsId"));
	}

	@Test
	public void withoutAPopAdTheWelfareShowsOnceThenTheNotice() {
		assertTrue(login("alice", "alice123"));
		// Clearing the pop ads lets the welfare dialog show in their place.
		GlobalRes.getInstance().getBeans().getLoginData().getPopAds().clear();
		ConfigConstants.WELFARE_TYPE = 1;
		try {
			ActivityController<AtyHomeNew> screen = Robolectric.buildActivity(AtyHomeNew.class).setup();
			assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("dialog") instanceof DialogWelfareFragment);
			// After recreation no dialog is shown, so the welfare dialog appears once.
			screen.recreate();
			assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("dialog"));

			// Setting a notice version makes a new home screen show the notice dialog.
			ConfigConstants.NOTICE_VERSION = 1;
			AtyHomeNew home = Robolectric.buildActivity(AtyHomeNew.class).setup().get();
			assertTrue(home.getSupportFragmentManager().findFragmentByTag("dialog") instanceof DialogNoticeFragment);
		} finally {
			// Puts both static fields back so that later tests see their usual values.
			ConfigConstants.WELFARE_TYPE = 0;
			ConfigConstants.NOTICE_VERSION = 0;
		}
	}

	@Test
	public void thePopAdAndAnOpenCourseDialogCloseWhenTheHomeScreenIsRecreated() {
		assertTrue(login("alice", "alice123"));
		ActivityController<AtyHomeNew> screen = Robolectric.buildActivity(AtyHomeNew.class).setup();
		screen.recreate();
		// Recreating the home screen closes the pop ad.
		assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("dialog"));
		tapCourseType(screen.get(), "c102");
		screen.recreate();
		waitFor(() -> true);
		// A course dialog that was open also closes when the screen is recreated.
		assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void theStripsMarkATypeNotYetDrawnAndAGridMadeInCodeShowsItsCourses() {
		assertTrue(login("alice", "alice123"));
		AtyHomeNew home = Robolectric.buildActivity(AtyHomeNew.class).setup().get();
		Map<String, Type2Data> courses = GlobalRes.getInstance().getBeans().getUnlockDatas().getType2s();
		String type = courses.get("c102").getLessonType().getName();
		// Calls the adapters' new-mark methods directly with a type name that is not yet drawn.
		new AdapterHomeMainCourse(home, courses).setNewVisible(type);
		new AdapterHome1(home, courses).setNewGone(type);
		ImageContainerView grid = new ImageContainerView(home);
		grid.setResource(new ArrayList<>(courses.values()));
		// A grid built in code from every unlocked course has three child views.
		assertEquals(3, grid.getChildCount());
	}
}
