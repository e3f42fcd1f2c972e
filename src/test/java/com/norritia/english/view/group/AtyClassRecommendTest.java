/*
 * After login, taps the class entry in AtyHomeNew's side menu and checks that AtyClassRecommend
 * lists exactly two classes, by name and in this order.
 */
package com.norritia.english.view.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.widget.ListView;
import android.widget.TextView;

import com.norritia.english.AppTestBase;
import com.norritia.english.view.home.AtyHomeNew;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The side menu's 班级 entry lists the recommended classes.
 */
public class AtyClassRecommendTest extends AppTestBase {

	@Test
	public void theMenuClassEntryListsTheClassesTheUserIsNotIn() {
		assertTrue(login("alice", "alice123"));
		AtyHomeNew home = Robolectric.buildActivity(AtyHomeNew.class).setup().get();
		home.findViewById(R.id.menuClass).performClick();
		ListView lv = (ListView) next(home, AtyClassRecommend.class).findViewById(R.id.lv);
		// The list fills asynchronously. The test waits for any row first, then asserts the exact
		// count of two.
		waitFor(() -> lv.getCount() > 0);
		assertEquals(2, lv.getCount());
		assertEquals("初二(3)班", shown(lv, 0));
		assertEquals("口语提高班", shown(lv, 1));
	}

	private String shown(ListView lv, int position) {
		// Builds the row view at the position from the adapter and reads its name text.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.txtName)).getText().toString();
	}
}
