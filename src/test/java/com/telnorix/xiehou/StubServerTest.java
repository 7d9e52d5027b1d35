/*
 * Starts a fresh Python server process before each test, points every Contants address at it and
 * resets the shared static state, then kills the process afterwards. waitFor pumps the main looper
 * while background requests finish, and signIn uses it to run SplashActivity until it starts its
 * next screen.
 */
package com.telnorix.xiehou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telnorix.xiehou.activity.SplashActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the job tests: a fresh backend stand-in on a free port and a clean Contants. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {
	private Process server;

	@Before
	public void startServer() throws Exception {
		// The script path comes from the stub.server system property; the argument 0 lets the
		// server take a free port, which it reports on its first output line.
		server = new ProcessBuilder("python3", System.getProperty("stub.server"), "0").start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		String url = "http://localhost:" + line.substring(line.lastIndexOf(' ') + 1) + "/";
		Contants.SERVER = url;
		Contants.SERVER_PHOTO = url;
		Contants.SEARCH_GOLD = url + "gold/search";
		Contants.context = RuntimeEnvironment.getApplication();
		// Contants fields are static and outlive a test in the same JVM, so each one is reset
		// here.
		Contants.userID = null;
		Contants.token = null;
		Contants.userIcon = null;
		Contants.userLevel = 0;
		Contants.userRole = 0;
		Contants.userGold = 0;
		Contants.iconTag = 0;
		Contants.friendId = null;
		Contants.msgSum = 0;
		Contants.msgInfoList.clear();
		Contants.activityList.clear();
		Contants.isFinish = false;
		Contants.noteDialogSelect = 0;
		Contants.ifUpdateInfo = 0;
	}

	@After
	public void stopServer() {
		server.destroy();
	}

	/** Runs the main looper until the condition holds (the server answers on other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs everything posted to the main looper so far, including work handed over
			// from background threads.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Fails once 10 s have passed without the condition holding.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Signs the user in through SplashActivity, as the app starts; returns what it opens. */
	public static Intent signIn(String id) throws Exception {
		// commit writes synchronously, so the splash sees the id when it reads the preferences.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("USERID", id).commit();
		final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// peek leaves the intent queued, so the get that follows returns it.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Sends a chat message through the stand-in's own call. */
	public static void queueMessage(String from, String to, String content) {
		com.telnorix.xiehou.util.HttpUtil.visitHttpByPost(Contants.SERVER + "message/send",
				"from=" + from + "&to=" + to + "&content=" + content);
	}
}
