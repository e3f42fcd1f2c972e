/*
 * Drives flash-learn. AtyFlashLearn shows DialogFlashLearn with a word from the server, and that
 * dialog's settings button opens DialogFlashLearnSetting. Closing the settings sends them to the
 * server, where they are read back from the account's settings JSON. One test logs in again in a
 * new session and expects the speech switch and the flash-learn settings to be restored. Another
 * lays out the word dialog alone to check that its buttons are wide enough for their text.
 */
package com.norritia.english.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;


import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norritia.english.AppTestBase;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants.Derail;
import com.norritia.english.view.home.AtyHomeNew;
import com.norritia.english.view.component.ComponentMultiSwitchfl;
import com.norritia.english.entity.server.user.WordDTO;
import com.norritia.english.view.component.DialogFlashLearn;
import com.norritia.english.view.component.DialogFlashLearnSetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Flash-learn: a random word from the server, then its settings (on/off, vibrate, frequency) sent back.
 */
public class AtyFlashLearnTest extends AppTestBase {

	/**
	 * Returns the first added fragment of the given class whose view exists, or null. An empty
	 * list stands in for a null one.
	 */
	private <T extends Fragment> T dialog(FragmentActivity aty, Class<T> cls) {
		// null until a fragment has been added (support library 19)
		java.util.List<Fragment> fragments = aty.getSupportFragmentManager().getFragments();
		for (Fragment f : fragments == null ? new java.util.ArrayList<Fragment>() : fragments) {
			if (cls.isInstance(f) && f.getView() != null) {
				return cls.cast(f);
			}
		}
		return null;
	}

	/**
	 * open waits for the word dialog, so callers can use its view at once.
	 */
	private AtyFlashLearn open() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AtyFlashLearn.startAty(from);
		AtyFlashLearn aty = Robolectric.buildActivity(AtyFlashLearn.class, shadowOf(from).getNextStartedActivity())
				.setup().get();
		waitFor(() -> dialog(aty, DialogFlashLearn.class) != null);
		return aty;
	}

	/** Opens the settings dialog from the word dialog's button. */
	private View settings(AtyFlashLearn aty) {
		dialog(aty, DialogFlashLearn.class).getView().findViewById(R.id.btnSetting).performClick();
		waitFor(() -> dialog(aty, DialogFlashLearnSetting.class) != null);
		return dialog(aty, DialogFlashLearnSetting.class).getView();
	}

	@Test
	public void showsAWordAndSendsTheSettings() {
		login("alice", "alice123");
		// Vibration is switched on before the screen opens, so showing the word must vibrate for
		// 100 ms.
		GlobalRes.getInstance().getBeans().setFlashLearnShock(Derail.on);
		Application app = RuntimeEnvironment.getApplication();
		AtyFlashLearn aty = open();
		View word = dialog(aty, DialogFlashLearn.class).getView();
		String text = ((TextView) word.findViewById(R.id.txtWord)).getText().toString();
		// The word must be one of the server's three, and the shown text is used as the failure
		// message.
		assertTrue(text, text.matches("apple|journey|patient"));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());

		View settings = settings(aty);
		((ViewGroup) settings.findViewById(R.id.ms1)).getChildAt(0).performClick();
		assertEquals(aty.getString(R.string.openFlashLearn), ShadowToast.getTextOfLatestToast());
		((ViewGroup) settings.findViewById(R.id.ms2)).getChildAt(1).performClick();
		// rl1 opens the time list, and picking txt3 shows frequency 3. That choice reaches the
		// server as flashLearnTime 2.
		settings.findViewById(R.id.rl1).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.timeList).getVisibility());
		settings.findViewById(R.id.txt3).performClick();
		assertEquals(aty.getString(R.string.flashLearnFrequency3),
				((TextView) settings.findViewById(R.id.flFrequency)).getText().toString());
		settings.findViewById(R.id.btnClose).performClick();

		JsonObject saved = server.state.account("alice").settings;
		// The saved settings are awaited through flashLearnTime before being read. Closing the
		// settings must also finish the screen.
		waitFor(() -> saved.has("flashLearnTime"));
		assertEquals("on", saved.get("flashLearn").getAsString());
		assertEquals("off", saved.get("flashLearnShock").getAsString());
		assertEquals(2, saved.get("flashLearnTime").getAsInt());
		assertTrue(aty.isFinishing());
	}

	@Test
	public void theSpeechSwitchAndFlashLearnSettingsComeBackWithTheNextLogin() throws Exception {
		login("alice", "alice123");
		AtyHomeNew home = Robolectric.buildActivity(AtyHomeNew.class).setup().get();
		((CompoundButton) home.findViewById(R.id.switchSpeech)).setChecked(true);
		View settings = settings(open());
		((ViewGroup) settings.findViewById(R.id.ms1)).getChildAt(0).performClick();
		settings.findViewById(R.id.txt3).performClick();
		settings.findViewById(R.id.btnClose).performClick();
		JsonObject saved = server.state.account("alice").settings;
		waitFor(() -> saved.has("speech") && saved.has("flashLearnTime"));

		// After a new session and a second login, speech must be checked again. ms1 must return to
		// 0, its first child (the one clicked), and the frequency must read as option 3.
		newSession();
		login("alice", "alice123");
		home = Robolectric.buildActivity(AtyHomeNew.class).setup().get();
		assertTrue(((CompoundButton) home.findViewById(R.id.switchSpeech)).isChecked());
		settings = settings(open());
		assertEquals(0, ((ComponentMultiSwitchfl) settings.findViewById(R.id.ms1)).getVal());
		assertEquals(home.getString(R.string.flashLearnFrequency3),
				((TextView) settings.findViewById(R.id.flFrequency)).getText().toString());
	}

	@Test
	public void aShortWordLeavesTheButtonsTheirWholeWords() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		WordDTO dto = new Gson().fromJson("{\"word\": \"cat\", \"translation\": \"猫\"}", WordDTO.class);
		// The dialog is shown on a plain FragmentActivity with no callback. It is awaited until it
		// has a width, which means it has been laid out.
		new DialogFlashLearn(null, dto, 0).showDialog(host.getSupportFragmentManager());
		waitFor(() -> dialog(host, DialogFlashLearn.class) != null
				&& dialog(host, DialogFlashLearn.class).getView().getWidth() > 0);
		View v = dialog(host, DialogFlashLearn.class).getView();
		for (int id : new int[] { R.id.btnSetting, R.id.btnClose }) {
			View button = v.findViewById(id);
			int shown = button.getWidth();
			// Measuring with UNSPECIFIED gives the width each button needs for its whole text. The
			// width actually shown must be at least that.
			button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			assertTrue(shown >= button.getMeasuredWidth());
		}
	}
}
