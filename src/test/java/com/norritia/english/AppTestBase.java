package com.norritia.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norritia.english.cache.CacheBeans;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.network.login.TaskReqLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh session and the server stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		System.setProperty("java.awt.headless", "true");
		// Port 0 takes a free port; the app is pointed at it before the session starts.
		server = StubServer.start(0);
		ConfigConstants.SERVER_URL = server.url();
		newSession();
	}

	/** Starts the app's session afresh, as a new start of the app does. */
	protected void newSession() throws Exception {
		// Replaces the beans through reflection, so no state carries over between tests.
		Field beans = GlobalRes.class.getDeclaredField("beans");
		beans.setAccessible(true);
		beans.set(GlobalRes.getInstance(), new CacheBeans());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs the tasks posted so far; the sleep leaves time for background work to post
			// more.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// Fails with "timed out" unless the condition holds on this last check.
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Logs in through the app's own TaskReqLogin; returns its result. */
	protected boolean login(String loginName, String password) {
		CacheBeans beans = GlobalRes.getInstance().getBeans();
		beans.setLoginName(loginName);
		beans.setPassword(password);
		final Boolean[] result = new Boolean[1];
		// An array, because the lambda cannot assign a local; null means no result has come yet.
		new TaskReqLogin(0, (tag, ok) -> result[0] = ok);
		waitFor(() -> result[0] != null);
		return result[0];
	}

	/** Builds and sets up the activity that from started next, checking its class. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		// Checks the class name of the started intent before building it.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		T aty = Robolectric.buildActivity(cls, i).setup().get();
		waitFor(() -> true);
		return aty;
	}
}
