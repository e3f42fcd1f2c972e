/*
 * Checks how tasks fail: a stopped server makes login return false. A CacheModule that throws in
 * executing leads to onError and then onComplete, never onSuccess. A CacheTask and a
 * TaskReqSetLevel given null callbacks run alongside.
 */
package com.norritia.english.support.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norritia.english.AppTestBase;
import com.norritia.english.entity.CacheModule;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.network.account.TaskReqSetLevel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * What BaseTask and CacheTask do when a request fails or nobody listens.
 */
public class TaskErrorPathsTest extends AppTestBase {

	@Test
	public void anUnreachableServerIsAFailedLogin() {
		server.stop();
		assertFalse(login("alice", "alice123"));
	}

	@Test
	public void aThrowingCacheRequestReachesOnErrorAndANullCallbackIsAllowed() {
		final List<String> calls = new ArrayList<String>();
		CacheModule<String> module = new CacheModule<String>() {
			@Override
			public void clear() {
			}

			@Override
			public CacheTask.CacheResult executing(String type, Object... params) {
				// Throws, with the request type as the message, before any result exists.
				throw new NullPointerException(type);
			}
		};
		new CacheTask<Void>("questions", module, new ICacheCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				calls.add("success");
			}

			@Override
			public void onError(Void result) {
				calls.add("error");
			}

			@Override
			public void onComplete(Void result) {
				calls.add("complete");
			}
		});
		// With null callbacks nothing is recorded; only the first CacheTask adds to the calls.
		new CacheTask<Void>("questions", module, null);
		new TaskReqSetLevel(0, null, 2);
		// The wait ends at two calls, so their order is checked once both have arrived.
		waitFor(() -> calls.size() == 2);
		assertEquals("[error, complete]", calls.toString());
	}
}
