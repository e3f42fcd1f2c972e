/*
 * Drives the story game from start to finish under Robolectric. It logs in to the test server,
 * loads the story list with TaskReqMudRes and turns each intent the app fires into a live
 * activity. Then it checks story text, word translations, end cards and the server's record of
 * tapped words. Each UI helper acts and then calls settle(), which runs the main looper for one
 * second of clock so posted work and animations finish. Background tasks that answer later are
 * awaited with waitFor from the base class.
 */
package com.norritia.english.game.mud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.MyPullToRefreshGridView;
import com.norritia.english.AppTestBase;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.game.mud.component.TouchableSpan;
import com.norritia.english.game.mud.entity.MudDTO;
import com.norritia.english.game.mud.entity.MudResult;
import com.norritia.english.game.mud.task.TaskReqMudRes;
import com.norritia.english.support.service.BaseTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import stubserver.MudRoutes;

public class MudGameTest extends AppTestBase {

	/**
	 * follow() reads started intents from the application's shadow, not from one activity, so an
	 * intent fired by any screen is found.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The screen the game is started from. */
	private Activity host;

	@Before
	public void startHost() {
		// A bare activity with no behaviour of its own, used only as the Context passed to the
		// startAty calls.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The list, a story played to a failure (tapped words reach the server), again to a win, and a second story. */
	@Test
	public void playsStoriesFromTheList() {
		assertTrue(login("alice", "alice123"));
		AtyMudList list = openList();
		GridView grid = ((MyPullToRefreshGridView) list.findViewById(R.id.mudList)).getRefreshableView();
		// level first, then sortNo; the server sends them in data order
		assertEquals(Arrays.asList(3, 1, 2), Arrays.asList(id(grid, 0), id(grid, 1), id(grid, 2)));

		// Position 1 holds story id 1, by the order asserted just above.
		AtyMud mud = openStory(grid, 1);
		TextView text = (TextView) mud.findViewById(R.id.txtTitle);
		assertEquals("Lost in the Forest 迷路的森林", ((TextView) mud.findViewById(R.id.txtBarTitle)).getText().toString());
		assertTrue(text.getText().toString().startsWith("天快黑了"));
		// The first Continue leaves the Chinese intro and shows the first English paragraph.
		click(mud, R.id.btnContinue);
		assertEquals("You walk into a dark forest. An old man sits by the road.", text.getText().toString());
		// A first tap appends the word's translation into the text.
		tapWord(text, "forest");
		assertTrue(text.getText().toString().contains("forest森林"));
		tapWord(text, "road");
		tapWord(text, "road");
		// The Chinese character is checked because the English word stays either way; tapping
		// twice toggles the translation off again.
		assertFalse(text.getText().toString().contains("路"));
		click(mud, R.id.btnContinue);
		assertTrue(text.getText().toString().contains("Where"));
		// At a question Continue is hidden, so only an option can move the story on.
		assertEquals(View.GONE, mud.findViewById(R.id.btnContinue).getVisibility());
		chooseOption(mud, 1);
		assertEquals("你失败了", endTitle(mud));
		// The server keeps a set of tapped word ids per account and story; only one id is expected
		// here, although "road" was tapped on and off.
		assertEquals(Collections.singleton(101L), MudRoutes.clicked(server.state.account("alice"), 1));
		// a word tapped in the end card stays translated until tapped again
		TextView result = (TextView) mud.findViewById(R.id.resultContent);
		tapWord(result, "lost");
		assertTrue(result.getText().toString().contains("迷路的"));
		tapWord(result, "lost");
		assertFalse(result.getText().toString().contains("迷路的"));

		// Again restarts at the intro, so two Continues reach the question; option 0 leads to a
		// further question, and option 0 there wins.
		click(mud, R.id.btnAgain);
		click(mud, R.id.btnContinue);
		click(mud, R.id.btnContinue);
		chooseOption(mud, 0);
		assertTrue(text.getText().toString().startsWith("He gives you a map"));
		chooseOption(mud, 0);
		assertEquals("你成功了", endTitle(mud));

		mud.finish();
		// one file to fetch again: the game opens when it has come
		MudDTO forest = GlobalRes.getInstance().getBeans().getMudDatas().getDtos().get(0);
		// Deleting the first cached story's background file makes the loading screen fetch it
		// again; openStory checks that the loading screen finishes before the game opens.
		assertTrue(new File(forest.getLocalPath(forest.getBgUrl())).delete());
		openStory(grid, 1).finish();
		// The second story is shorter: one Continue, then option 1 wins.
		AtyMud sea = openStory(grid, 2);
		click(sea, R.id.btnContinue);
		tapWord((TextView) sea.findViewById(R.id.txtTitle), "monster");
		chooseOption(sea, 1);
		assertEquals("你成功了", endTitle(sea));
		// The id expected here differs from the one recorded for story 1.
		assertEquals(Collections.singleton(203L), MudRoutes.clicked(server.state.account("alice"), 2));
	}

	/** Left while its sound plays, the story's replay plays again on return; re-created at the end card, the story shows. */
	@Test
	public void storyLeftAndRecreated() {
		assertTrue(login("alice", "alice123"));
		loadMudRes(1);
		// Every media source reports 60000 ms with no preparation delay, so the sound is still
		// playing when the screen is left.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<AtyMud> c = Robolectric.buildActivity(AtyMud.class).setup();
		click(c.get(), R.id.btnContinue);
		// A full pause, stop, restart, start and resume cycle while the sound plays.
		c.pause().stop().restart().start().resume();
		click(c.get(), R.id.btnReplayBg);
		View replay = c.get().findViewById(R.id.replayBg);
		Drawable frame = replay.getBackground();
		settle();
		// A different drawable instance after settling shows that the replay animation is running
		// again.
		assertNotSame(frame, replay.getBackground());

		click(c.get(), R.id.btnContinue);
		chooseOption(c.get(), 1);
		assertEquals("你失败了", endTitle(c.get()));
		// Re-created at the end card, the game drops the card and shows the intro text again.
		c.recreate();
		settle();
		assertNull(c.get().findViewById(R.id.endTitleCh));
		assertTrue(((TextView) c.get().findViewById(R.id.txtTitle)).getText().toString().startsWith("天快黑了"));
	}

	/** The guide, step by step under its mask; finishing it marks it done on the server and opens the list. */
	@Test
	public void guideOpensTheList() {
		assertTrue(login("bob", "bob123"));
		AtyMudGuider.startAty(host);
		AtyMudGuider guide = follow(AtyMudGuider.class);
		// The guide adds its mask later, so the test waits until the container view exists.
		waitFor(() -> guide.findViewById(R.id.container) != null);
		View mask = guide.findViewById(R.id.container);
		TextView tip = (TextView) mask.findViewById(R.id.tip);
		// Each step is clicked on the view inside the mask; the tip text then changes for the next
		// step.
		maskClick(mask, R.id.btnContinue);
		assertEquals("点击播放背景介绍", tip.getText().toString());
		maskClick(mask, R.id.btnReplayBg);
		TextView word = (TextView) mask.findViewById(R.id.questionTitle);
		// The guide's word is tapped through ClickableSpan.onClick, not through the TouchableSpan
		// path that tapWord uses.
		clickSpan(word);
		assertEquals("再次点击同一个单词取消翻译", tip.getText().toString());
		assertTrue(((TextView) guide.findViewById(R.id.txtTitle)).getText().toString().contains("monkey猴子"));
		clickSpan(word);
		assertFalse(((TextView) guide.findViewById(R.id.txtTitle)).getText().toString().contains("猴子"));
		maskClick(mask, R.id.btnContinue);
		maskClick(mask, R.id.btnPlay);
		maskClick(mask, R.id.optionType);
		maskClick(mask, R.id.mudOption);
		assertEquals(View.VISIBLE, mask.findViewById(R.id.endText).getVisibility());
		// The guide is not yet recorded as done on the server before the mask is dismissed.
		assertFalse(server.state.account("bob").settings.has("mudType"));
		// Clicking the mask container ends the guide: the server setting becomes true, the local
		// login data follows, and the list starts.
		maskClick(mask, R.id.container);
		AtyMudList list = follow(AtyMudList.class);
		assertTrue(guide.isFinishing());
		assertTrue(server.state.account("bob").settings.get("mudType").getAsBoolean());
		assertTrue(GlobalRes.getInstance().getBeans().getLoginData().getSettingsData().getMudType());
		GridView grid = ((MyPullToRefreshGridView) list.findViewById(R.id.mudList)).getRefreshableView();
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
	}

	private void maskClick(View mask, int id) {
		// Asserting the return of performClick also checks that the view has a click listener.
		assertTrue(mask.findViewById(id).performClick());
		settle();
	}

	private void clickSpan(TextView tv) {
		Spanned text = (Spanned) tv.getText();
		// Takes the first ClickableSpan in the whole text; with none, the array index throws.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tv);
		settle();
	}

	/** The list still shows when list art fails to download, whichever file ends last. */
	@Test
	public void listShowsWhenArtFails() {
		assertTrue(login("alice", "alice123"));
		loadMudRes();
		MudResult result = GlobalRes.getInstance().getBeans().getMudDatas();
		// Keeps only the first story; subList(1, 3) assumes at least three stories are loaded.
		result.getDtos().subList(1, 3).clear();
		// This URL is not served, so downloading that story's loading art fails.
		result.getDtos().get(0).setLoaddingBg(server.url() + "/nofile/mud1_loading.jpg");
		AtyMudList.startAty(host);
		AtyMudList list = follow(AtyMudList.class);
		GridView grid = ((MyPullToRefreshGridView) list.findViewById(R.id.mudList)).getRefreshableView();
		waitFor(() -> grid.getAdapter() != null);
		// The list still shows its one story.
		assertEquals(1, grid.getAdapter().getCount());
	}

	private AtyMudList openList() {
		loadMudRes();
		AtyMudList.startAty(host);
		AtyMudList list = follow(AtyMudList.class);
		GridView grid = ((MyPullToRefreshGridView) list.findViewById(R.id.mudList)).getRefreshableView();
		// The adapter is set only after the list's files are ready, so its presence means the list
		// has shown.
		waitFor(() -> grid.getAdapter() != null);
		return list;
	}

	/** The list, or with an id that story with its questions. */
	private void loadMudRes(Integer... mudId) {
		// null means no answer yet; an array lets the lambda write the result.
		final Boolean[] ok = {null};
		// The task starts itself from its constructor: with no id it loads the list, with one id
		// that story and its questions.
		new TaskReqMudRes(0, new BaseTask.CallbackNoticeView<Void, Boolean>() {
			@Override
			public void refreshView(int tag, Boolean result) {
				ok[0] = result;
			}

			@Override
			public void onProgressUpdate(int tag, Void... values) {
			}
		}, mudId);
		waitFor(() -> ok[0] != null);
		assertTrue(ok[0]);
	}

	private AtyMud openStory(GridView grid, int position) {
		// A null view is passed, and the position doubles as the row id.
		grid.performItemClick(null, position, position);
		AtyMudLoading loading = follow(AtyMudLoading.class);
		AtyMud mud = follow(AtyMud.class);
		assertTrue(loading.isFinishing());
		// The game data's first mud id must be the story that was clicked.
		assertEquals(id(grid, position), GlobalRes.getInstance().getBeans().getMudDatas().getMudIds().get(0));
		return mud;
	}

	private static Integer id(GridView grid, int position) {
		// Assumes that the adapter's items are MudDTO.
		return ((MudDTO) grid.getAdapter().getItem(position)).getId();
	}

	private void chooseOption(Activity aty, int index) {
		LinearLayout options = (LinearLayout) aty.findViewById(R.id.optionContainer);
		// Each child of the option container is one option row, holding its own mudOption view.
		options.getChildAt(index).findViewById(R.id.mudOption).performClick();
		settle();
	}

	private String endTitle(Activity aty) {
		// The end card is added after the answer, so the test waits for its title.
		waitFor(() -> aty.findViewById(R.id.endTitleCh) != null);
		return ((TextView) aty.findViewById(R.id.endTitleCh)).getText().toString();
	}

	private void click(Activity aty, int id) {
		// Unlike maskClick, the return of performClick is not checked.
		aty.findViewById(id).performClick();
		settle();
	}

	/** Touches the word, down and up, as TouchableMovementMethod hands the touch to the word's span. */
	private void tapWord(TextView tv, String word) {
		Spanned text = (Spanned) tv.getText();
		// Uses the word's first occurrence; the word must be present in the text.
		int start = text.toString().indexOf(word);
		// The span that covers the word's first character.
		TouchableSpan span = text.getSpans(start, start + 1, TouchableSpan.class)[0];
		// Both events are at (0, 0) and differ only in their action.
		span.onActionUp(tv, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		span.onActionUp(tv, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		settle();
	}

	/** Runs the animations and the main looper's posted work. */
	private void settle() {
		// Advances the paused main looper by 1000 ms and runs everything due in that time,
		// including animation frames; anything longer needs another call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/** The next started activity, created from its intent. */
	private <T extends Activity> T follow(Class<T> cls) {
		final Intent[] next = {null};
		// getNextStartedActivity removes the intent it returns, so each call of follow consumes
		// exactly one.
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		// Built from the intent, so its extras reach the new activity.
		T aty = Robolectric.buildActivity(cls, next[0]).setup().get();
		settle();
		return aty;
	}
}
