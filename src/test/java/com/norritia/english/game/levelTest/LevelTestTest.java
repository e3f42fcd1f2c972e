/*
 * Exercises the level test flow against the test server: logging in as different accounts, parsing
 * the test XML from the login data into the shared CacheLevelTest, and stepping through the start,
 * question, word-matching and finish screens by clicking their views. The tests check the answer
 * codes the cache computes, which course types end up unlocked after submitting, the skip dialog,
 * re-creation, and how the finish screen reacts when the server refuses a submission or holds a
 * newer test. Each test begins with an emptied cache and the fresh session AppTestBase sets up.
 */
package com.norritia.english.game.levelTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norritia.english.AppTestBase;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.lesson.Type2Data;
import com.norritia.english.game.levelTest.entity.CacheLevelTest;
import com.norritia.english.game.levelTest.entity.InvestigateData;
import com.norritia.english.game.levelTest.entity.Question;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LevelTestTest extends AppTestBase {
    /**
     * A singleton shared with the screens under test, so it outlives each test and is reset in
     * resetCache.
     */
    private final CacheLevelTest cache = CacheLevelTest.getInstance();

    @Before
    public void resetCache() {
        cache.resetAll();
        // The correct-answer count is zeroed too, since takeTheTestToTheEnd checks its exact
        // value.
        cache.setCountCorrect(0);
    }

    /** As the home screen does: parse the login's test XML, then AtyLevelTestSimple.startAty(START). */
    private AtyLevelTestSimple startTest(String loginName, String password) {
        login(loginName, password);
        InvestigateData data = GlobalRes.getInstance().getBeans().getLoginData().getInvestigateData();
        // Stops the test at once if the login's XML does not parse.
        assertTrue(cache.initLevelTestXml(data.getContent()));
        return started(AtyLevelTestSimple.START);
    }

    /** AtyLevelTestSimple.startAty(type) from another screen. */
    private AtyLevelTestSimple started(int type) {
        // A bare activity is the caller, so the intent startAty builds can be read from its shadow
        // by next.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtyLevelTestSimple.startAty(host, type);
        return next(host, AtyLevelTestSimple.class);
    }

    private static void idle() {
        // Runs everything queued on the main looper, so work posted by click handlers finishes
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static TextView findText(View v, String text) {
        // Returns the first TextView, depth-first, whose text equals text exactly, or null when
        // none matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps an answer row (the row is the clickable parent of its text). */
    private static void tapOption(Activity a, String text) {
        // Throws if no view shows that text, which fails the test at this tap.
        click((View) findText(a.getWindow().getDecorView(), text).getParent());
    }

    private static Dialog dialog() {
        // Later steps act on the newest dialog, so each wheel or confirm dialog must be the latest
        // one opened.
        return ShadowDialog.getLatestDialog();
    }

    private static boolean unlocked(String clientId) {
        Map<String, Type2Data> type2s = GlobalRes.getInstance().getBeans().getUnlockDatas().getType2s();
        // A clientId missing from the course types makes get return null and this call throw.
        return type2s.get(clientId).getHasAuth();
    }

    @Test
    public void takeTheTestToTheEnd() {
        AtyLevelTestSimple start = startTest("carol", "carol123");
        click(start.findViewById(R.id.access));
        AtyLevelTest test = next(start, AtyLevelTest.class);
        // Moving on to the questions closes the start screen.
        assertTrue(start.isFinishing());

        // city step: the wheel's first province is a municipality -> "city area"
        click(test.findViewById(R.id.menuContainer));
        // Confirming the wheel unchanged takes its first entries.
        click(dialog().findViewById(R.id.btnSubmit));
        assertEquals("北京市 东城区", cache.getLocation());
        assertEquals(View.GONE, test.findViewById(R.id.flProvince).getVisibility());
        // Submits the city step and brings up question 1.
        click(test.findViewById(R.id.submit));

        // question 1: no choice is refused; "学生" opens the second-level wheel
        click(test.findViewById(R.id.submit));
        assertEquals("请至少选择一个选项", ShadowToast.getTextOfLatestToast());
        tapOption(test, "学生");
        ((NumberPicker) dialog().findViewById(R.id.wheel)).setValue(2);
        click(dialog().findViewById(R.id.btnSubmit));
        assertTrue(findText(test.getWindow().getDecorView(), "学生 高中") != null);
        click(test.findViewById(R.id.submit));
        // question 2 (multiple), question 3 (single)
        tapOption(test, "阅读");
        tapOption(test, "工作");
        click(test.findViewById(R.id.submit));
        tapOption(test, "刚入门");
        tapOption(test, "比较熟练");
        click(test.findViewById(R.id.submit));
        // Each code is the question's letter with the chosen index plus one: wheel value 2 gives
        // S3, the two purposes give P2 and P3 in tap order, and the single-choice question keeps
        // only the later tap, L3.
        assertEquals(Arrays.asList("S3", "P2", "P3", "L3"), cache.getCodes());

        AtyLevelTestSimple cont = next(test, AtyLevelTestSimple.class);
        click(cont.findViewById(R.id.access));
        AtyLevelTestLLK llk = next(cont, AtyLevelTestLLK.class);
        // pictures cat, apple, dog, book (the words are listed a-z): the last one is matched wrongly
        for (String word : new String[] {"cat", "apple", "dog", "cat"}) {
            click(findText(llk.getWindow().getDecorView(), word));
        }
        assertEquals(3, cache.getCountCorrect());

        AtyLevelTestSimple finish = next(llk, AtyLevelTestSimple.class);
        // Once the test is done, the finish screen offers no way to decline.
        assertEquals(View.INVISIBLE, finish.findViewById(R.id.refuse).getVisibility());
        click(finish.findViewById(R.id.access));
        // Submission runs in the background, so the test waits for the screen to close before
        // reading the unlock state.
        waitFor(finish::isFinishing);
        assertTrue(unlocked("c102") && unlocked("c105") && unlocked("c103"));
        assertFalse(unlocked("c104"));
    }

    @Test
    public void skipBeforeAndHalfway() {
        AtyLevelTestSimple start = startTest("bob", "bob123");
        // nothing answered: "继续测试" stays, "进入爽哥" just closes
        click(start.findViewById(R.id.refuse));
        click(dialog().findViewById(R.id.btnCancel));
        assertFalse(start.isFinishing());
        click(start.findViewById(R.id.refuse));
        click(dialog().findViewById(R.id.btnSubmit));
        assertTrue(start.isFinishing());
        // Closing with nothing answered submits nothing, so c105 stays locked, unlike the halfway
        // skip below.
        assertFalse(unlocked("c105"));

        // Built directly without an intent extra; access still leads to AtyLevelTest, which next
        // asserts.
        start = Robolectric.buildActivity(AtyLevelTestSimple.class).setup().get();
        click(start.findViewById(R.id.access));
        AtyLevelTest test = next(start, AtyLevelTest.class);
        // The city step is passed without picking a city, bringing up the first question.
        click(test.findViewById(R.id.submit));
        tapOption(test, "上班族");
        // back key: the skip dialog, and what was answered is submitted
        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // The back key alone does not close the screen; it only opens the skip dialog.
        assertFalse(test.isFinishing());
        click(dialog().findViewById(R.id.btnSubmit));
        waitFor(test::isFinishing);
        // The single answer "上班族" was submitted on skipping and unlocks c105.
        assertTrue(unlocked("c105"));
    }

    /** A sub-option picked again on a chosen multi-choice option keeps it; the pages survive a re-creation. */
    @Test
    public void pickAgainAndRecreate() {
        login("alice", "alice123");
        assertTrue(cache.initLevelTestXml(GlobalRes.getInstance().getBeans().getLoginData().getInvestigateData().getContent()));
        // Makes the first question multi-choice so that tapping a chosen option again can be
        // tested.
        cache.getQuestions().get(0).setQuestionType(Question.MULTI);
        // Starts straight on the question screen, without the start screen.
        ActivityController<AtyLevelTest> c = Robolectric.buildActivity(AtyLevelTest.class).setup();
        AtyLevelTest test = c.get();
        click(test.findViewById(R.id.submit));
        tapOption(test, "学生");
        ((NumberPicker) dialog().findViewById(R.id.wheel)).setValue(2);
        click(dialog().findViewById(R.id.btnSubmit));
        // The chosen row now shows its sub-choice, so it is found by that combined text.
        tapOption(test, "学生 高中");
        ((NumberPicker) dialog().findViewById(R.id.wheel)).setValue(1);
        click(dialog().findViewById(R.id.btnSubmit));
        // Wheel value 1 replaces the earlier 2, so the option stays chosen with code S2 instead of
        // being toggled off.
        assertEquals(Arrays.asList("S2"), cache.getCodes());

        // Recreating builds a new activity instance, which is why the check reads from c.get() and
        // not from test.
        c.recreate();
        idle();
        assertTrue(findText(c.get().getWindow().getDecorView(), "你现在的身份是？") != null);
    }

    /** A submission refused for another reason (the session has ended) keeps the test. */
    @Test
    public void refusedSubmissionKeepsTheTest() {
        login("alice", "alice123");
        InvestigateData data = GlobalRes.getInstance().getBeans().getLoginData().getInvestigateData();
        // Changing the account's token on the server makes it refuse the app's next request as
        // from an ended session.
        server.state.account("alice").token = "ended";
        AtyLevelTestSimple finish = started(AtyLevelTestSimple.FINISH);
        click(finish.findViewById(R.id.access));
        // The refusal is shown in a dialog, so its appearance means the request has finished.
        waitFor(() -> dialog() != null);
        // The very same object must still be in the login data, so the refused submission neither
        // replaced nor cleared the test.
        assertSame(data, GlobalRes.getInstance().getBeans().getLoginData().getInvestigateData());
    }

    @Test
    public void parseAndCodes() {
        login("alice", "alice123");
        String xml = GlobalRes.getInstance().getBeans().getLoginData().getInvestigateData().getContent();
        assertTrue(cache.initLevelTestXml(xml));
        List<Question> qs = cache.getQuestions();
        assertEquals(3, qs.size());
        assertEquals(Question.MULTI, qs.get(1).getQuestionType());
        assertEquals("初中", qs.get(0).getOptions().get(0).getOptions().get(1).getContent());
        // Words are keyed by a Long id, hence 2L.
        assertEquals("dog", cache.getWordMap().get(2L).getWord());
        assertTrue(cache.getWordMap().get(2L).getImgUrl().endsWith("/files/llk_dog.jpg"));

        // Answers are set directly on the parsed questions: option 0 of the first with sub-answer
        // 1, options 3 then 0 of the second, option 1 of the third.
        qs.get(0).getAnswerIndexes().add(0);
        qs.get(0).getOptions().get(0).setAnswerIndex(1);
        qs.get(1).getAnswerIndexes().addAll(Arrays.asList(3, 0));
        qs.get(2).getAnswerIndexes().add(1);
        // Each index plus one: sub-answer 1 gives S2, 3 and 0 give P4 and P1 in the order added,
        // and 1 gives L2.
        assertEquals(Arrays.asList("S2", "P4", "P1", "L2"), cache.getCodes());
        // Clearing the cache drops the answers, so no codes are left.
        cache.clearCache();
        assertTrue(cache.getCodes().isEmpty());
        // Parsing an empty document fails and returns false.
        assertFalse(cache.initLevelTestXml(""));
    }

    @Test
    public void olderTestGetsTheNewerOne() {
        login("alice", "alice123");
        // Marks the held test as version 1 so the server's copy counts as newer when the finish
        // screen submits.
        GlobalRes.getInstance().getBeans().getLoginData().getInvestigateData().setVersionNo(1);
        AtyLevelTestSimple finish = started(AtyLevelTestSimple.FINISH);
        click(finish.findViewById(R.id.access));
        String outdated = finish.getString(R.string.level_test_not_lase_version);
        // Waits for the dialog carrying the outdated-version message, found by the text of its
        // string resource.
        waitFor(() -> dialog() != null && findText(dialog().getWindow().getDecorView(), outdated) != null);
        // The newer test, version 2, has replaced the old one in the login data and was parsed
        // again into the cache.
        assertEquals(2, (int) GlobalRes.getInstance().getBeans().getLoginData().getInvestigateData().getVersionNo());
        assertTrue(cache.isParsed());
        assertEquals(3, cache.getQuestions().size());
        click(dialog().findViewById(R.id.btnSubmit));
        assertTrue(finish.isFinishing());
        // Confirming the dialog closes the finish screen and opens the start screen with type
        // START, so the new test is taken from the beginning.
        assertEquals(AtyLevelTestSimple.START, next(finish, AtyLevelTestSimple.class).getIntent().getIntExtra("type", -1));
    }
}
