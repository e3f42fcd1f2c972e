/*
 * Checks that DisplayTemplateMgr.start opens the screen for each lesson's display type. Each
 * lesson is looked up by client id in the unlock data that login fills. The target is read from
 * the class of the intent recorded on the account centre. A locked lesson gives a toast and starts
 * nothing.
 */
package com.norritia.english.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.norritia.english.AppTestBase;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.lesson.Type2Data;
import com.norritia.english.game.mud.AtyMudList;
import com.norritia.english.view.AtyLoading;
import com.norritia.english.view.fbk.AtyFBK;
import com.norritia.english.view.lesson.AtyType4s;
import com.norritia.english.view.menu.AtyAccountCenterNew;
import com.norritia.english.view.read.AtyReadFourth;
import com.norritia.english.view.read.AtyReadList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Opening a lesson by its display type, from the account centre; a locked lesson says so.
 */
public class DisplayTemplateMgrTest extends AppTestBase {

	/**
	 * The account centre is reached through its own startAty, so it is built from the intent that
	 * the app itself makes.
	 */
	private AtyAccountCenterNew host() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AtyAccountCenterNew.startAty(from);
		return Robolectric.buildActivity(AtyAccountCenterNew.class, shadowOf(from).getNextStartedActivity()).setup()
				.get();
	}

	/**
	 * The test peeks while waiting, so nothing is consumed; the final get removes the intent, so
	 * the next route sees only its own.
	 */
	private String route(AtyAccountCenterNew aty, String clientId) {
		Type2Data type2 = GlobalRes.getInstance().getBeans().getUnlockDatas().getType2s().get(clientId);
		DisplayTemplateMgr.start(type2, aty);
		waitFor(() -> shadowOf(aty).peekNextStartedActivity() != null);
		return shadowOf(aty).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachDisplayTypeOpensItsScreen() {
		login("alice", "alice123");
		AtyAccountCenterNew aty = host();
		assertEquals(AtyReadList.class.getName(), route(aty, "c102"));
		assertEquals(AtyReadFourth.class.getName(), route(aty, "c108"));
		assertEquals(AtyMudList.class.getName(), route(aty, "c103"));
		// the quiz loads its questions behind AtyLoading first
		assertEquals(AtyLoading.class.getName(), route(aty, "c104"));
		// The quiz's client id is left in the static AtyFBK.type for the loading screen.
		assertEquals("c104", AtyFBK.type);
		assertEquals(AtyLoading.class.getName(), route(aty, "c107"));

		assertEquals(AtyType4s.class.getName(), route(aty, "c101"));
		// Built with no intent; it reads the lesson chosen by the last route call.
		AtyType4s units = Robolectric.buildActivity(AtyType4s.class).setup().get();
		TextView title = (TextView) units.findViewById(R.id.txtTitle);
		assertEquals("新概念英语\n第一册", title.getText().toString());
		// getLineCount is only meaningful once the view has a layout.
		waitFor(() -> title.getLayout() != null);
		assertEquals("the name's two lines fit the title bar's one", 1, title.getLineCount());
		ListView lv = (ListView) units.findViewById(R.id.lvType5s);
		// Lays out the list's rows so getChildAt can reach them.
		shadowOf(lv).populateItems();
		assertEquals(2, lv.getCount());
		assertEquals(units.getString(R.string.type5Current),
				((TextView) lv.getChildAt(1).findViewById(R.id.txtState)).getText().toString());
	}

	@Test
	public void aLockedLessonSaysSo() {
		login("bob", "bob123");
		AtyAccountCenterNew aty = host();
		// Earlier intents are cleared, so a null below means that this call started nothing.
		shadowOf(aty).clearNextStartedActivities();
		DisplayTemplateMgr.start(GlobalRes.getInstance().getBeans().getUnlockDatas().getType2s().get("c105"), aty);
		// The toast can appear after an asynchronous check, so the test waits until its text
		// matches lockTip1.
		waitFor(() -> aty.getString(R.string.lockTip1).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(aty).getNextStartedActivity());
	}

	@Test
	public void aLessonRedeemedAfterLoginOpens() {
		login("bob", "bob123");
		// The lesson is added on the server after this login, so the unlock data that login
		// fetched does not yet include it.
		server.state.account("bob").lessons.add("c105");
		assertEquals(AtyType4s.class.getName(), route(host(), "c105"));
	}
}
