package com.norritia.english.view.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norritia.english.AppTestBase;
import com.norritia.english.GlobalApp;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.manager.AccountMgr;
import com.norritia.english.manager.ICallback;
import com.norritia.english.support.database.dao.DBHelper;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Chat tests: login and logout through AccountMgr, the screens started from their intents, a user acting on
 * the server directly.
 */
public abstract class ChatTestBase extends AppTestBase {

	/** Logs in through AccountMgr (server, chat service, friends); true when all of it succeeded. */
	protected boolean accountLogin(String loginName, String password) {
		// login takes no credentials, so they are put in GlobalRes first.
		GlobalRes.getInstance().getBeans().setLoginName(loginName);
		GlobalRes.getInstance().getBeans().setPassword(password);
		// Null until a callback runs, so the wait ends on either outcome. An array lets the
		// callback set a value the lambda can read.
		final Boolean[] ok = new Boolean[1];
		AccountMgr.getInstance().login(new ICallback() {
			@Override
			public void onSuccess() {
				ok[0] = true;
			}

			@Override
			public void onError() {
				ok[0] = false;
			}

			@Override
			public void onComplete() {
			}
		});
		waitFor(() -> ok[0] != null);
		return ok[0];
	}

	/** A fresh start: no friends database and no chat cache left by an earlier test. */
	@Before
	public void freshStart() throws Exception {
		for (Class<?> c : new Class<?>[] { DBHelper.class, CacheChat.class }) {
			// Clears the static instance fields, so the next getInstance builds a fresh friends
			// database and chat cache.
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Logs out through AccountMgr from the running screen (a chat screen when none runs). */
	protected void accountLogout() {
		// Logout works from the running screen, so a chat screen is built when none runs.
		if (GlobalApp.getInstance().getCurrentRunningActivity() == null) {
			Robolectric.buildActivity(AtyChat.class).setup();
		}
		final boolean[] done = new boolean[1];
		AccountMgr.getInstance().logout(new ICallback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError() {
			}

			@Override
			public void onComplete() {
				done[0] = true;
			}
		});
		// Waits for onComplete only; whether logout succeeded is not checked.
		waitFor(() -> done[0]);
	}

	/** Starts the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails, naming the expected screen, when nothing was started or another screen was.
		assertTrue("expected " + cls.getSimpleName() + " from " + from, i != null && i.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** A request made by another user straight to the server (form fields name, value, ...). */
	protected String post(String loginName, String path, String... fields) throws Exception {
		// The token comes from the server state, so the other user needs no login through the app.
		StringBuilder body = new StringBuilder("token=" + server.state.issueToken(server.state.account(loginName)));
		// Fields come in name/value pairs. An odd count throws ArrayIndexOutOfBoundsException on
		// the missing value.
		for (int i = 0; i < fields.length; i += 2) {
			// Only the values are URL-encoded, so the names must be plain form names.
			body.append('&').append(fields[i]).append('=').append(java.net.URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The "\\A" delimiter reads the whole body as one token. An empty body throws
			// NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}
}
