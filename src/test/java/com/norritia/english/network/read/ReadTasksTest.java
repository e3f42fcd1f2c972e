/*
 * Runs the reading tasks against the test server. They load a lesson's reading list and one
 * reading with its words and questions, and upload a reading's result. Bad requests, and requests
 * made before login, are then checked to fail. Done collects a task's answer. Each task is started
 * inside an instance initializer, so `this` there is the callback, and await polls until the
 * result is set.
 */
package com.norritia.english.network.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norritia.english.AppTestBase;
import com.norritia.english.cache.CacheBeans;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.read.ReadResult;
import com.norritia.english.support.service.BaseTask;

import org.junit.Test;

import java.util.Arrays;

import stubserver.ReadRoutes;

public class ReadTasksTest extends AppTestBase {

	/** Collects a task's result. */
	public static class Done implements BaseTask.CallbackNoticeView<Void, Boolean> {
		public Boolean result;

		@Override
		public void refreshView(int tag, Boolean result) {
			// null becomes false, so a null field only ever means that no answer has come yet.
			this.result = result != null && result;
		}

		@Override
		public void onProgressUpdate(int tag, Void[] values) {
		}
	}

	private Boolean await(Done d) {
		waitFor(() -> d.result != null);
		return d.result;
	}

	/** A lesson's list, one reading with its words and questions, and the upload of its result. */
	@Test
	public void loadsListAndReadingAndUploadsResult() {
		assertTrue(login("alice", "alice123"));
		CacheBeans beans = GlobalRes.getInstance().getBeans();
		// An anonymous Done subclass whose initializer starts the task with itself as the
		// callback.
		assertTrue(await(new Done() {{ new TaskReqReadListNew(0, this, "c102"); }}));
		assertEquals(201L, beans.getReadListData().getDatas().get(0).getReadNo().longValue());
		assertEquals(2, beans.getReadListData().getDatas().size());

		assertTrue(await(new Done() {{ new TaskReqRead(0, this, 201L); }}));
		ReadResult read = beans.getReadData();
		assertEquals("A Town by the Sea", read.getTitle());
		assertEquals("小镇", read.getWordMap().get(2L).getTranslation());
		assertTrue(read.getWordMap().get(2L).getSoundUrl().endsWith("/files/w2.mp3"));
		assertEquals(2, read.getCoreWords().size());
		assertEquals(3, read.getQuestionGroupsDto().get(0).getQuestionGroupDto().get(0).getType());

		// Arguments are the reading number, the number right, the chosen answers, and the typed
		// answers, with empty strings kept in place.
		assertTrue(await(new Done() {{ new TaskReqReadResult(0, this, 201, 4, Arrays.asList(1, 0, 2),
				Arrays.asList("", "", "school", "swim", "")); }}));
		ReadRoutes.Result r = ReadRoutes.of(server).results.get("alice").get(0);
		assertEquals(4, r.rightNum);
		// The server stores the chosen answers as strings.
		assertEquals(Arrays.asList("1", "0", "2"), r.answers);
		assertEquals("school", r.answerStr.get(2));
	}

	/** Unknown lesson or reading, an impossible score and no login all fail. */
	@Test
	public void refusesWhatTheServerDoesNotHave() {
		// Before login, even a known reading fails.
		assertFalse(await(new Done() {{ new TaskReqRead(0, this, 201L); }}));
		assertTrue(login("alice", "alice123"));
		assertFalse(await(new Done() {{ new TaskReqReadListNew(0, this, "c999"); }}));
		assertFalse(await(new Done() {{ new TaskReqRead(0, this, 999L); }}));
		assertFalse(await(new Done() {{ new TaskReqReadResult(0, this, 201, 9, Arrays.asList(1), Arrays.asList("")); }}));
	}
}
