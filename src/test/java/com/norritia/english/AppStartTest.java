/*
 * Drives the app's start through Robolectric. Credentials are saved in settings, the launcher
 * activity is built, and nextScreen is asked over and over for the intent the current screen
 * started, which is then built as the next activity, until none comes within eight seconds. The
 * last screen is measured and laid out by hand at 720 by 1280 pixels, the size of 360 by 640 dp at
 * xhdpi's density of 2, before its texts and picture are checked and drawn.
 */
package com.norritia.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norritia.english.support.setting.SettingHelper;
import com.norritia.english.view.home.AtyHomeNew;
import com.norritia.english.view.login.AtyLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start as the README runs it: with saved credentials, the launcher follows the screens
 * the app opens by itself until one waits for the user, prints it and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTestBase {

	@Test
	public void theStartShowsTheHomeScreenOfTheSavedUser() throws Exception {
		// Saved under the keys AtyLogin names, so the start finds a login to use.
		SettingHelper.setEditor(RuntimeEnvironment.getApplication(), AtyLogin.LOGIN_NAME, "alice");
		SettingHelper.setEditor(RuntimeEnvironment.getApplication(), AtyLogin.PASSWORD, "alice123");
		Activity screen = Robolectric.buildActivity(AtyStart.class).setup().get();
		Intent next;
		while ((next = nextScreen(screen)) != null) {
			// The started intent names its class only as a string, so the class is loaded by name
			// to build the matching activity.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(cls, next).setup().get();
		}
		assertEquals(AtyHomeNew.class, screen.getClass());

		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getName());
		printTexts(root);
		// Laying out by hand gives views real sizes, so the heights checked below and the drawn
		// picture are not zero.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		// the course types' titles are shown below their pictures
		View type = ((ViewGroup) screen.findViewById(R.id.hlv1)).getChildAt(0);
		// A zero height means the title or the picture got no room in the first course type's
		// item.
		assertTrue(type.findViewById(R.id.txtName).getHeight() > 0 && type.findViewById(R.id.imgLevel).getHeight() > 0);
		Bitmap png = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(png));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}

	/** The screen that from opens by itself within 8 s, or null when it waits for the user. */
	private Intent nextScreen(Activity from) throws InterruptedException {
		// Each round idles the main looper once, since waitFor with an always-true condition idles
		// and returns at once, so posted work and callbacks can start the next screen.
		long end = System.currentTimeMillis() + 8000;
		while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			waitFor(() -> true);
			Thread.sleep(20);
		}
		// Also removes the intent from the shadow's queue; null means nothing was started before
		// the time ran out.
		return shadowOf(from).getNextStartedActivity();
	}

	private static void printTexts(View v) {
		// Depth-first in child order; only shown, non-empty TextViews are printed, and a TextView
		// ends the descent.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
