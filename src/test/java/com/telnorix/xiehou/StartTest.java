/*
 * Checks start-up: the launcher opens SplashActivity, which reads the stored user id, signs in
 * through the server and opens MainActivity. It opens WelActivity instead when the id is unknown
 * or absent, and WelActivity stores a typed id and hands back to SplashActivity.
 */
package com.telnorix.xiehou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.telnorix.xiehou.activity.MainActivity;
import com.telnorix.xiehou.activity.PageActivity;
import com.telnorix.xiehou.activity.SplashActivity;
import com.telnorix.xiehou.activity.WelActivity;
import com.telnorix.xiehou.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: SplashActivity signs the stored user in, WelActivity stores who that is. */
public class StartTest extends StubServerTest {
	@Test
	public void signsInAndOpensMain() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The manifest's launcher entry must resolve to SplashActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Intent next = signIn("1006");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// MainActivity is opened with note 1, and the sign-in fills Contants with the server's
		// values for this user.
		assertEquals(1, next.getIntExtra("note", -1));
		assertEquals("1006", Contants.userID);
		assertEquals(1, Contants.iconTag);
		assertEquals(100, Contants.userGold);
	}

	@Test
	public void unknownOrNoUserOpensWel() throws Exception {
		// An id the server does not know gives a loginerror toast and leaves userID null.
		Intent next = signIn("9999");
		assertEquals(WelActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.loginerror), ShadowToast.getTextOfLatestToast());
		assertNull(Contants.userID);
		// Clearing the preferences removes the stored USERID, so the splash has no id at all.
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(WelActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void welStoresTheIdAndGoesOn() throws Exception {
		Activity wel = Robolectric.buildActivity(WelActivity.class).setup().get();
		// With the field empty, the button starts nothing.
		wel.findViewById(R.id.btn_login).performClick();
		assertNull(shadowOf(wel).getNextStartedActivity());
		((EditText) wel.findViewById(R.id.et_user_id)).setText(" 1001 ");
		wel.findViewById(R.id.btn_login).performClick();
		assertEquals(SplashActivity.class.getName(), shadowOf(wel).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1001", Util.getUserID(wel));
		assertTrue(wel.isFinishing());
	}

	@Test
	public void signedOutUserIsSentToSplash() throws Exception {
		for (Class<? extends Activity> c : new Class[] { MainActivity.class, PageActivity.class }) {
			// Only create and start run; userID is null from the base class reset, so both screens
			// send the user to SplashActivity and finish.
			Activity a = Robolectric.buildActivity(c).create().start().get();
			assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
		}
	}
}
