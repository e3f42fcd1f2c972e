/*
 * Drives the course-code redemption screen for bob: a code is typed into inputCode and get_btn is
 * pressed. A good code must finish the screen, mark c105 as authorised in the cached
 * obtained-lesson data and add c105 to bob's lessons on the server. A bad code must clear the
 * input, leave the screen open and keep bob at his single lesson.
 */
package com.norritia.english.view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.widget.EditText;

import com.norritia.english.AppTestBase;
import com.norritia.english.cache.CacheBeans;
import com.norritia.english.cache.GlobalRes;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Redeeming a course code: a good code unlocks its lesson, a bad one is refused.
 */
public class AtyGetLessonTest extends AppTestBase {

	/**
	 * Starts the screen through its own starter and builds it from the captured intent, so it gets
	 * the same extras as in the app.
	 */
	private AtyGetLesson open() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AtyGetLesson.startAty(from);
		return Robolectric.buildActivity(AtyGetLesson.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aGoodCodeUnlocksItsLesson() {
		login("bob", "bob123");
		AtyGetLesson aty = open();
		((EditText) aty.findViewById(R.id.inputCode)).setText("SG-C105-0001");
		aty.findViewById(R.id.get_btn).performClick();

		CacheBeans beans = GlobalRes.getInstance().getBeans();
		// A non-null obtained-lesson value shows the server's reply has been handled. The three
		// checks after this depend on that reply.
		waitFor(() -> beans.getObtainLesson() != null);
		assertTrue(aty.isFinishing());
		assertTrue(beans.getObtainLesson().getType2s().get("c105").getHasAuth());
		assertTrue(server.state.account("bob").lessons.contains("c105"));
	}

	@Test
	public void aBadOrUsedCodeIsRefused() {
		login("bob", "bob123");
		AtyGetLesson aty = open();
		EditText input = (EditText) aty.findViewById(R.id.inputCode);
		input.setText("SG-NOPE");
		aty.findViewById(R.id.get_btn).performClick();
		// For a refused code the emptied input is the sign to wait on. A lesson count of 1 shows
		// bob's only course is unchanged on the server.
		waitFor(() -> input.getText().length() == 0);
		assertFalse(aty.isFinishing());
		assertEquals(1, server.state.account("bob").lessons.size());
	}
}
