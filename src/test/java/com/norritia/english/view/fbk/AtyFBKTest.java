/*
 * Tests the quiz that AtyFBK.startAty opens through AtyLoading. It covers option and fill-in
 * answers, leaving and resuming at the right page, and submitting to AtyFBKResult and its score.
 * It also covers redoing the quiz from the start, failed loads and submits, and a recreated
 * activity. Saved answers are DaoFbk rows keyed by login name and lesson id, and setUp clears them
 * for c104 and c107 before each test. Helpers reach pager pages through the FragmentPagerAdapter,
 * find buttons by their visible text, collect views of a class by walking the view tree, and
 * compare option icons by drawable resource id.
 */
package com.norritia.english.view.fbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritia.english.AppTestBase;
import com.norritia.english.cache.CacheDisk;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.dao.DaoFbk;
import com.norritia.english.entity.cache.CacheFBK;
import com.norritia.english.entity.server.fbk.QuestionDTO;
import com.norritia.english.entity.server.fbk.QuestionGroupDTO;
import com.norritia.english.view.AtyLoading;
import com.norritia.english.view.component.photograph.MyViewPager;
import com.norritia.english.view.fbk.component.OptionFBK;
import com.norritia.english.view.fbk.component.QuestionFBK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.FbkRoutes;

/**
 * The holiday quiz from AtyFBK.startAty: answer, leave, resume, submit, result.
 */
public class AtyFBKTest extends AppTestBase {

	/**
	 * Plain activity that every open call starts the quiz from.
	 */
	private Activity home;

	@Before
	public void setUp() {
		assertTrue(login("alice", "alice123"));
		// the database helper outlives a test
		new DaoFbk().deleteAll("alice", "c104");
		new DaoFbk().deleteAll("alice", "c107");
		// Built after login, so each test starts the quiz from a fresh host.
		home = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void answersAreKeptUntilTheQuizIsSubmittedAndScored() {
		AtyFBK fbk = open("c104");
		assertEquals(0, pager(fbk).getCurrentItem());
		List<OptionFBK> options = views(page(fbk, 0), OptionFBK.class);
		options.get(0).performClick(); // 1. wrong (B is right)
		options.get(3).performClick(); // 2. right
		button(fbk, 0, "下一题").performClick();
		// Leaving mid-quiz finishes the activity, and the answers given so far stay saved.
		fbk.findViewById(R.id.btnBack).performClick();
		assertTrue(fbk.isFinishing());

		// reopened: the finished first page is kept, its right answer still counts, and the quiz goes on at the second
		fbk = open("c104");
		assertEquals(1, pager(fbk).getCurrentItem());
		options = views(page(fbk, 0), OptionFBK.class);
		// The icons show both saved answers, options 0 and 3, while option 1 stays unselected.
		assertEquals(R.drawable.item_answer_selected, icon(options.get(0)));
		assertEquals(R.drawable.item_answer, icon(options.get(1)));
		assertEquals(R.drawable.item_answer_selected, icon(options.get(3)));

		fillIn(fbk, 1, 0, "apple");
		fillIn(fbk, 1, 1, "red ");
		// The typed answer, trailing space included, is shown between underscores inside the
		// question text.
		assertEquals("4. The apple is _red _.", question(fbk, 1, 1).getText().toString());
		button(fbk, 1, "下一题").performClick();
		assertEquals(2, pager(fbk).getCurrentItem());
		views(page(fbk, 2), OptionFBK.class).get(2).performClick();
		fillIn(fbk, 2, 1, "is");
		// On the last page the submit button replaces the one that advances the pager.
		button(fbk, 2, "提交").performClick();
		assertTrue(fbk.isFinishing());

		// Submitting passes through AtyLoading before the result screen opens.
		AtyFBKResult result = next(next(fbk, AtyLoading.class), AtyFBKResult.class);
		assertEquals("评分：10", ((TextView) result.findViewById(R.id.txtScore)).getText().toString());
		assertEquals(Integer.valueOf(10), FbkRoutes.score(server, "alice", "c104"));
		// The account's total score is 130 after submitting, and a successful submit deletes every
		// saved answer for the lesson.
		assertEquals(130, server.state.account("alice").score);
		assertTrue(new DaoFbk().getAll("alice", "c104").isEmpty());
		// the result page marks the right option and the wrong answer
		List<OptionFBK> marked = views(result.findViewById(R.id.ll), OptionFBK.class);
		// The first marked option carries the wrong-answer icon and the second carries the
		// correct-answer icon.
		assertEquals(R.drawable.icon_read_wrong, icon(marked.get(0)));
		assertEquals(R.drawable.icon_read_correct, icon(marked.get(1)));
	}

	@Test
	public void aWinterReviewQuizWithVideoIsScoredAndRedoneFromTheStart() {
		AtyFBK fbk = open("c107");
		View page0 = page(fbk, 0);
		// For this quiz the fl1 container on the first page is visible.
		assertEquals(View.VISIBLE, page0.findViewById(R.id.fl1).getVisibility());
		// the video is played from the quiz folder
		assertEquals(CacheDisk.getFBKPath() + "fbk_c107_video.mp4", group(0).getFilePath());
		assertTrue(new File(group(0).getFilePath()).exists());
		List<OptionFBK> options = views(page0, OptionFBK.class);
		options.get(2).performClick(); // 1. right
		options.get(4).performClick(); // 2. wrong
		button(fbk, 0, "下一题").performClick();
		fillIn(fbk, 1, 0, "boxes");
		button(fbk, 1, "提交").performClick();

		AtyFBKResult result = next(next(fbk, AtyLoading.class), AtyFBKResult.class);
		assertEquals("评分：4", ((TextView) result.findViewById(R.id.txtScore)).getText().toString());
		assertEquals(Integer.valueOf(4), FbkRoutes.score(server, "alice", "c107"));

		// The redo control finishes the result screen and reopens the quiz through AtyLoading. The
		// quiz starts at page 0 with option 2 unselected, so earlier answers are not restored.
		result.findViewById(R.id.flReply).performClick();
		assertTrue(result.isFinishing());
		fbk = next(next(result, AtyLoading.class), AtyFBK.class);
		assertEquals(0, pager(fbk).getCurrentItem());
		assertEquals(R.drawable.item_answer, icon(views(page(fbk, 0), OptionFBK.class).get(2)));
	}

	@Test
	public void theQuizResumesAtTheFirstPageNotFullyAnsweredBefore() {
		DaoFbk dao = new DaoFbk();
		AtyFBK fbk = open("c104");
		// Writes answers straight through the DAO for every question on pages 0 and 2, leaving
		// page 1 unanswered.
		for (int g : new int[] {0, 2}) {
			for (QuestionDTO q : group(g).getQuestionDtos()) {
				q.setUserAnswer("0");
				dao.update("alice", "c104", q);
			}
		}
		fbk.finish();
		// The quiz resumes at the first page that has an unanswered question, which is page 1 here
		// even though page 2 is answered.
		assertEquals(1, pager(open("c104")).getCurrentItem());

		for (QuestionDTO q : group(1).getQuestionDtos()) {
			q.setUserAnswer("x");
			dao.update("alice", "c104", q);
		}
		// all pages answered: the last page
		assertEquals(2, pager(open("c104")).getCurrentItem());
	}

	@Test
	public void aFailedQuestionRequestSaysSoAndLeavesTheLoadingPage() {
		// Lesson c999 has no questions, so loading them fails.
		AtyFBK.startAty(home, "c999");
		AtyLoading loading = next(home, AtyLoading.class);
		// the stand-in answers code 1 for a lesson without questions
		waitFor(loading::isFinishing);
		// After a failed load no quiz is started: the loading page only finishes and shows the
		// failure toast.
		assertNull(shadowOf(loading).peekNextStartedActivity());
		assertEquals("题目获取失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSubmitThatFailsKeepsTheAnswers() {
		AtyFBK fbk = open("c104");
		QuestionDTO q = group(0).getQuestionDtos().get(0);
		q.setUserAnswer("1");
		new DaoFbk().update("alice", "c104", q);
		// the same version under another lesson is that lesson's own row
		new DaoFbk().update("alice", "c107", q);
		// The c107 row is not counted for c104, which has exactly one row.
		assertEquals(1, new DaoFbk().getAll("alice", "c104").size());

		// Port 1 on localhost refuses the connection, so the submit request fails.
		ConfigConstants.SERVER_URL = "http://127.0.0.1:1"; // the network is down
		AtyFBKResult.startAty(fbk, "c104");
		AtyLoading loading = next(fbk, AtyLoading.class);
		waitFor(loading::isFinishing);
		assertNull(shadowOf(loading).peekNextStartedActivity());
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		// The saved answer is still there after the failed submit.
		assertEquals(1, new DaoFbk().getAll("alice", "c104").size());
	}

	@Test
	public void aTurnedScreenRebuildsTheQuizPages() {
		AtyFBK.startAty(home, "c104");
		AtyLoading loading = next(home, AtyLoading.class);
		// Waits until the loading page has started the quiz, then builds the quiz from that
		// intent.
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		ActivityController<AtyFBK> c = Robolectric.buildActivity(AtyFBK.class, shadowOf(loading).getNextStartedActivity()).setup();
		// recreate destroys and rebuilds the activity. Its first page must still have a working
		// button that moves the pager to page 1.
		AtyFBK fbk = c.recreate().get();
		button(fbk, 0, "下一题").performClick();
		assertEquals(1, pager(fbk).getCurrentItem());
	}

	/** Follows AtyFBK.startAty through the loading page. */
	private AtyFBK open(String type2Id) {
		AtyFBK.startAty(home, type2Id);
		// Passes through the loading page and returns the quiz it starts.
		return next(next(home, AtyLoading.class), AtyFBK.class);
	}

	private static QuestionGroupDTO group(int index) {
		// Reads the question groups that CacheFBK holds for the quiz that is open. Tests use the
		// same index for a group and its pager page.
		return CacheFBK.getInstance().getQuestions().getQuestionGroupDtos().get(index);
	}

	private static MyViewPager pager(AtyFBK fbk) {
		return (MyViewPager) fbk.findViewById(R.id.vp);
	}

	private View page(AtyFBK fbk, int index) {
		// Gets the page's fragment from the adapter and waits for its view to exist before
		// returning it.
		Fragment f = ((FragmentPagerAdapter) pager(fbk).getAdapter()).getItem(index);
		waitFor(() -> f.getView() != null);
		return f.getView();
	}

	/**
	 * Returns whichever of the page's two buttons is visible and shows the given text. If neither
	 * does, it throws an AssertionError, so a wrong page fails the test at once.
	 */
	private TextView button(AtyFBK fbk, int index, String text) {
		for (TextView t : new TextView[] {(TextView) page(fbk, index).findViewById(R.id.txtBtn1),
				(TextView) page(fbk, index).findViewById(R.id.txtBtn2)}) {
			if (t.getVisibility() == View.VISIBLE && text.equals(t.getText().toString())) {
				return t;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private TextView question(AtyFBK fbk, int index, int q) {
		// Text view of the q-th QuestionFBK on the page, counted in view-tree order.
		return (TextView) views(page(fbk, index), QuestionFBK.class).get(q).findViewById(R.id.txt);
	}

	/** Taps a fill-in question and types the answer into DialogFBK. */
	private void fillIn(AtyFBK fbk, int index, int q, String answer) {
		question(fbk, index, q).performClick();
		// The dialog fragment under the tag dialogFBK, and then its Dialog, appear asynchronously,
		// so both are awaited before typing. Afterwards the method waits for the fragment to be
		// removed.
		waitFor(() -> fbk.getSupportFragmentManager().findFragmentByTag("dialogFBK") != null);
		DialogFragment d = (DialogFragment) fbk.getSupportFragmentManager().findFragmentByTag("dialogFBK");
		waitFor(() -> d.getDialog() != null);
		((EditText) d.getDialog().findViewById(R.id.edtAnswer)).setText(answer);
		d.getDialog().findViewById(R.id.txtOk).performClick();
		waitFor(() -> fbk.getSupportFragmentManager().findFragmentByTag("dialogFBK") == null);
	}

	private static int icon(OptionFBK option) {
		// Resource id that the option image's drawable was created from, read through
		// Robolectric's shadow. Selection and right/wrong marks are compared this way.
		return shadowOf(((ImageView) option.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Depth-first pre-order walk: the root first, then each child's subtree from left to right, so
	 * results follow layout order. For example, a ViewGroup holding two OptionFBK views yields
	 * them in that order, and a root that is not a group yields only itself or nothing.
	 */
	private static <T extends View> List<T> views(View root, Class<T> cls) {
		List<T> found = new ArrayList<T>();
		if (cls.isInstance(root)) {
			found.add(cls.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), cls));
			}
		}
		return found;
	}
}
