/*
 * Walks the reading flow against the server's reading routes. A lesson list or overview opens
 * AtyReadOverseasQuestion, whose questions are answered by view tag and then submitted to
 * AtyReadOverseasCheck for review. The review's result is handed back to decide between retry,
 * next reading and closing. The field oq holds the current question screen, and question, type,
 * pick, submit and back all act on it, so a test must set oq before calling any of them. Server
 * grading is read through ReadRoutes, with each user's results listed in submission order.
 */
package com.norritia.english.view.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norritia.english.AppTestBase;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.network.read.ReadTasksTest.Done;
import com.norritia.english.network.read.TaskReqRead;
import com.norritia.english.network.read.TaskReqReadListNew;
import com.norritia.english.network.read.TaskReqReadOverView;
import com.norritia.english.entity.server.shop.GoodsData;
import com.norritia.english.view.read.component.ReadContentText;
import com.norritia.english.view.read.component.ReadOverseasAnswerEdit;
import com.norritia.english.view.read.fragment.BaseLessonType;
import com.norritia.english.view.shop.AtyShopOrderPay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.ReadRoutes;

public class ReadingTest extends AppTestBase {

	/**
	 * The question screen that the helpers act on. It is replaced each time a reading screen is
	 * started.
	 */
	private AtyReadOverseasQuestion oq;

	/** Logs in, loads lesson c102's list and opens AtyReadList from its starter. */
	private AtyReadList openList() {
		// The list task fills the cache for c102 before the list screen starts, and the -1 passed
		// to the starter is kept as it stands.
		login("alice", "alice123");
		Done d = new Done();
		new TaskReqReadListNew(0, d, "c102");
		waitFor(() -> d.result != null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AtyReadList.startAty(host, -1, "c102");
		return Robolectric.buildActivity(AtyReadList.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	private View question(String tag) {
		// In these tests, tags with a dash such as 1-0 are tapped as single choices, and tags with
		// a hash such as 1#0 name groups that contain blanks.
		return oq.findViewById(R.id.llOptionContainer).findViewWithTag(tag);
	}

	private void clickSpan(TextView tv, int n) {
		Spanned s = (Spanned) tv.getText();
		// The n-th span counts in the order getSpans returns the spans. onClick is called directly
		// on that span, bypassing touch handling.
		s.getSpans(0, s.length(), ClickableSpan.class)[n].onClick(tv);
	}

	/** Taps blank `blank` of a fill-in group and types the answer (Done key). */
	private void type(String group, int blank, String text) {
		clickSpan((TextView) ((ViewGroup) question(group)).getChildAt(0), blank);
		// Tapping a blank puts its answer editor first in answerContainer. The Done action then
		// commits the typed text into that blank.
		EditText edit = ((ReadOverseasAnswerEdit) ((ViewGroup) oq.findViewById(R.id.answerContainer)).getChildAt(0)).getEditView();
		edit.setText(text);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** Taps blank `blank` of an option group and picks option `option` in the panel. */
	private void pick(String group, int blank, int option) {
		clickSpan((TextView) ((ViewGroup) question(group)).getChildAt(0), blank);
		// Options sit two to a row, so option 2 is row 1's option1 and option 1 is row 0's option2
		// (2/2 = 1, 2%2 = 0).
		View row = ((ViewGroup) oq.findViewById(R.id.answerContainer)).getChildAt(option / 2);
		row.findViewById(option % 2 == 0 ? R.id.option1 : R.id.option2).performClick();
	}

	/** Submits; returns the review screen started for result. */
	private AtyReadOverseasCheck submit() {
		oq.findViewById(R.id.txtSubmit).performClick();
		// the started list also holds the reading's own start: wait for the review on top of it
		waitFor(() -> shadowOf(oq).peekNextStartedActivityForResult() != null && shadowOf(oq).peekNextStartedActivityForResult()
				.intent.getComponent().getClassName().equals(AtyReadOverseasCheck.class.getName()));
		// Taking the intent consumes it, so the next submit waits for a new review screen.
		ShadowActivity.IntentForResult r = shadowOf(oq).getNextStartedActivityForResult();
		return Robolectric.buildActivity(AtyReadOverseasCheck.class, r.intent).setup().get();
	}

	/** Presses a button of the review screen and hands its result back to the reading. */
	private void back(AtyReadOverseasCheck check, int button) {
		check.findViewById(button).performClick();
		assertTrue(check.isFinishing());
		// Hands the review's result code and intent to oq, as the system would once the review
		// finishes.
		shadowOf(oq).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
	}

	private int icon(View answerRow) {
		// The mark image is the first child of the row's first child. Its drawable resource is
		// returned if it is visible and 0 otherwise, so an unmarked row matches neither icon.
		ImageView iv = (ImageView) ((ViewGroup) ((ViewGroup) answerRow).getChildAt(0)).getChildAt(0);
		return iv.getVisibility() == View.VISIBLE ? shadowOf(iv.getDrawable()).getCreatedFromResId() : 0;
	}

	/**
	 * These are the answers to the first reading that bring up correctImage. The other tests
	 * change single answers from this set to make them wrong.
	 */
	private void answerFirstReadingRight() {
		question("1-1").performClick();
		question("2-0").performClick();
		question("2-2").performClick();
		type("1#0", 0, "school");
		type("1#0", 1, "swim");
		pick("1#1", 0, 0);
		pick("1#1", 1, 2);
	}

	/** List, article with a word's translation, questions, submit, review, retry, next, and the last next. */
	@Test
	public void readsAnswersReviewsAndGoesOn() {
		AtyReadList list = openList();
		((ViewGroup) list.findViewById(R.id.llContainer)).getChildAt(0).performClick();
		oq = next(list, AtyReadOverseasQuestion.class);

		// a word of the article: its translation shows inline and its sound is fetched
		TextView p1 = ((ReadContentText) ((ViewGroup) oq.getSlidingMenu().getContent().findViewById(R.id.llContainer)).getChildAt(0)).getTxt();
		// Span 1 of the first paragraph is "town". Tapping it inserts 小镇 after the word, and the
		// sound for word 2 must then appear at its local path.
		clickSpan(p1, 1);
		assertTrue(p1.getText().toString().startsWith("Tom lives in a small town小镇 near"));
		waitFor(() -> new File(BaseLessonType.getSoundLocalPath(2L)).exists());

		oq.findViewById(R.id.learnWord).performClick();
		assertTrue(oq.getSlidingMenu().isMenuShowing());
		// Submitting before every question is answered only shows a toast.
		oq.findViewById(R.id.txtSubmit).performClick();
		assertEquals("尚有问题未完成", ShadowToast.getTextOfLatestToast());

		// question 1 wrong, the rest right (question 2's two answers picked in the other order):
		// the review marks the choices and the server has 4 right
		question("1-0").performClick();
		question("2-2").performClick();
		question("2-0").performClick();
		type("1#0", 0, "school");
		type("1#0", 1, "swim");
		pick("1#1", 0, 0);
		pick("1#1", 1, 2);
		AtyReadOverseasCheck check = submit();
		assertEquals(4, ReadRoutes.of(server).results.get("alice").get(0).rightNum);
		assertEquals(View.VISIBLE, check.findViewById(R.id.questionScroll).getVisibility());
		ViewGroup q1 = (ViewGroup) ((ViewGroup) check.findViewById(R.id.llOptionContainer)).getChildAt(0);
		// Question 1's row 1, the option picked, is marked wrong, and row 2, the right option, is
		// marked correct.
		assertEquals(R.drawable.icon_read_wrong, icon(q1.getChildAt(1)));
		assertEquals(R.drawable.icon_read_correct, icon(q1.getChildAt(2)));
		ViewGroup q2 = (ViewGroup) ((ViewGroup) check.findViewById(R.id.llOptionContainer)).getChildAt(1);
		assertEquals(R.drawable.icon_read_correct, icon(q2.getChildAt(1)));
		assertEquals(R.drawable.icon_read_correct, icon(q2.getChildAt(3)));

		// retry clears every answer
		back(check, R.id.txtRetry);
		// The retry result has cleared every answer, so submitting at once shows the toast again.
		oq.findViewById(R.id.txtSubmit).performClick();
		assertEquals("尚有问题未完成", ShadowToast.getTextOfLatestToast());
		answerFirstReadingRight();
		check = submit();
		assertEquals(View.VISIBLE, check.findViewById(R.id.correctImage).getVisibility());

		// next: the second reading
		back(check, R.id.txtNext);
		// its first paragraph is a picture only, which shows; a word of the next one still translates
		ViewGroup article = (ViewGroup) oq.getSlidingMenu().getContent().findViewById(R.id.llContainer);
		// The three conditions are awaited together: reading 202 cached, the new title shown, and
		// the picture of the first paragraph visible. Waiting on all three avoids reading views
		// left from the previous article.
		waitFor(() -> GlobalRes.getInstance().getBeans().getReadData().getReadNo() == 202L
				&& ((TextView) oq.findViewById(R.id.txtTitle)).getText().toString().equals("The Lost Cat")
				&& ((ViewGroup) article.getChildAt(0)).getChildAt(0).getVisibility() == View.VISIBLE);
		TextView p2 = ((ReadContentText) article.getChildAt(1)).getTxt();
		// In the second article the first paragraph is a picture, so the words start in child 1.
		// Span 0 there is "Anna".
		clickSpan(p2, 0);
		assertTrue(p2.getText().toString().startsWith("Anna安娜 lost"));
		question("0-0").performClick();
		((EditText) ((ViewGroup) question("0#1")).getChildAt(1)).setText("bed");
		question("3-1").performClick();
		check = submit();
		assertEquals(View.VISIBLE, check.findViewById(R.id.correctImage).getVisibility());
		// Index 2 is alice's third submission in this test: two on the first reading and one on
		// the second.
		assertEquals(3, ReadRoutes.of(server).results.get("alice").get(2).rightNum);

		// the last reading's next closes the reading
		back(check, R.id.txtNext);
		// Next on the last reading closes the question screen itself.
		assertTrue(oq.isFinishing());
	}

	/** The overview opens its reading; core words; a wrong answer of each kind is graded and reviewed as wrong. */
	@Test
	public void overviewCoreWordsAndWrongAnswers() {
		login("alice", "alice123");
		Done d = new Done();
		// The overview for c108 is fetched into the cache before AtyReadFourth opens, and the
		// screen shows its instruction text.
		new TaskReqReadOverView(0, d, "c108");
		waitFor(() -> d.result != null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AtyReadFourth.startAty(host, "c108");
		AtyReadFourth fourth = next(host, AtyReadFourth.class);
		assertEquals("读一篇短文，然后回答问题。", ((TextView) fourth.findViewById(R.id.txtContent)).getText().toString());
		((ViewGroup) fourth.findViewById(R.id.llContainer)).getChildAt(0).performClick();
		oq = next(fourth, AtyReadOverseasQuestion.class);
		// The KeyWords button opens the core vocabulary. Each entry shows the word and its
		// phonetics separated by two spaces, with the meaning below.
		oq.findViewById(R.id.KeyWords).performClick();
		AtyCoreVocabulary words = next(oq, AtyCoreVocabulary.class);
		View word = ((ViewGroup) words.findViewById(R.id.llContainer)).getChildAt(0);
		assertEquals("family  [ˈfæməli]", ((TextView) word.findViewById(R.id.txtName)).getText().toString());
		assertEquals("家庭", ((TextView) word.findViewById(R.id.txtInfo)).getText().toString());

		Done read = new Done();
		// Reading 201 is loaded straight into the cache, so the question screen can be started
		// without going through a list.
		new TaskReqRead(0, read, 201L);
		waitFor(() -> read.result != null);
		AtyReadOverseasQuestion.startAty(host);
		oq = next(host, AtyReadOverseasQuestion.class);
		// 1-0 is wrong, 2-0 with 2-1 gets one of the pair wrong, "School" is capitalised, and
		// option 1 is wrong, which leaves 1 right in all.
		question("1-0").performClick();
		question("2-0").performClick();
		question("2-1").performClick();
		type("1#0", 0, "School");
		type("1#0", 1, "swim");
		pick("1#1", 0, 1);
		pick("1#1", 1, 2);
		AtyReadOverseasCheck check = submit();
		assertEquals(1, ReadRoutes.of(server).results.get("alice").get(0).rightNum);
		ViewGroup rows = (ViewGroup) check.findViewById(R.id.llOptionContainer);
		ViewGroup q2 = (ViewGroup) rows.getChildAt(1);
		assertEquals(R.drawable.icon_read_correct, icon(q2.getChildAt(1)));
		assertEquals(R.drawable.icon_read_wrong, icon(q2.getChildAt(2)));
		// A fill-in review shows the answer given after each blank's letter, with the expected
		// answer in parentheses when they differ. "School (school)" therefore shows that capital
		// letters count.
		assertEquals("Tom walks to A. School (school) every morning. After school he likes to B. swim.",
				((TextView) ((ViewGroup) rows.getChildAt(2)).getChildAt(1)).getText().toString());
		assertEquals("Tom lives A. far from (near) the sea. His favourite food is B. fish.",
				((TextView) ((ViewGroup) rows.getChildAt(3)).getChildAt(1)).getText().toString());
	}

	/** On a trial lesson the review shows the price and Buy, which creates the order and opens the order page. */
	@Test
	public void trialLessonBuysFromTheReview() {
		login("alice", "alice123");
		Done read = new Done();
		new TaskReqRead(0, read, 203L);
		waitFor(() -> read.result != null);
		// Setting a trial goods item, priced 30.0, and passing true to the starter makes the
		// review show the price and Buy.
		GlobalRes.getInstance().getBeans().setCurrentProbation(
				new Gson().fromJson("{\"goodsId\": 1, \"payType\": 0, \"price\": 30.0}", GoodsData.class));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AtyReadOverseasCheck.startAty(host, true);
		AtyReadOverseasCheck check = next(host, AtyReadOverseasCheck.class);
		assertEquals(View.VISIBLE, check.findViewById(R.id.llBuyDetail).getVisibility());
		assertEquals("30.0", ((TextView) check.findViewById(R.id.txtPrice)).getText().toString());
		check.findViewById(R.id.flBuy).performClick();
		// Buy sets RESULT_QUIT so that the reading behind the review closes. It also opens the
		// order page with the order number that the server created.
		assertEquals(AtyReadQuestionCheck.RESULT_QUIT, shadowOf(check).getResultCode());
		AtyShopOrderPay pay = next(check, AtyShopOrderPay.class);
		assertEquals("SG100100001", ((TextView) pay.findViewById(R.id.txtOrderNo)).getText().toString());
	}
}
