/*
 * Logs in and opens AtyDownload2 from the intent that a plain activity started. It then checks
 * that the list holds one lesson showing the start text. Next it taps that lesson, waits until
 * GlobalResTypes reports c101 both downloaded and no longer loading, and checks that the row now
 * shows the done text.
 */
package com.norritia.english.view.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.norritia.english.AppTestBase;
import com.norritia.english.entity.lesson.GlobalResTypes;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Offline download: the owned type 1 lessons, each downloaded once through GlobalResTypes.
 */
public class AtyDownload2Test extends AppTestBase {

	@Test
	public void downloadsAnOwnedLesson() {
		login("alice", "alice123");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AtyDownload2.startAty(from);
		AtyDownload2 aty = Robolectric.buildActivity(AtyDownload2.class, shadowOf(from).getNextStartedActivity())
				.setup().get();
		ListView lv = (ListView) aty.findViewById(R.id.lvDownload);
		// populateItems lays out the list rows so that getChildAt returns a real row view.
		shadowOf(lv).populateItems();
		assertEquals(1, lv.getCount());
		TextView state = (TextView) lv.getChildAt(0).findViewById(R.id.txtState);
		assertEquals(aty.getString(R.string.downloadStart), state.getText().toString());

		shadowOf(lv).performItemClick(0);
		// The download runs asynchronously, so both conditions are polled before the row is read
		// again.
		waitFor(() -> GlobalResTypes.getInstance().isDownloaded("c101"));
		waitFor(() -> !GlobalResTypes.getInstance().isLoading("c101"));
		// Lays the rows out again so the state text reflects the finished download.
		shadowOf(lv).populateItems();
		state = (TextView) lv.getChildAt(0).findViewById(R.id.txtState);
		assertEquals(aty.getString(R.string.downloadDone), state.getText().toString());
	}
}
