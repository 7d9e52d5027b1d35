/*
 * Tests TypeActivity, which shows eight upgrade rows or five gold rows depending on the TYPE
 * extra. A row click marks the row and shows a confirm dialog. Confirming starts PaypalActivity
 * with the price and plan in extras, and cancelling clears the mark. A canceled payment result
 * brings up another dialog, after which the gold balance is fetched again; press() and the row
 * helpers read the dialog and backgrounds through Robolectric's shadows.
 */
package com.telnorix.xiehou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telnorix.xiehou.activity.PaypalActivity;
import com.telnorix.xiehou.activity.SplashActivity;
import com.telnorix.xiehou.activity.TypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The purchase screen: upgrade rows, gold rows, the billing stand-in's answer, back and sign-out. */
public class TypeActivityTest extends StubServerTest {
	/**
	 * Rows 0 to 3 sell DIAMOND and rows 4 to 7 CROWN, with LONG values 12, 6, 3 and 1 in each
	 * half.
	 */
	static final int[] ROWS = {R.id.rl_type0, R.id.rl_type1, R.id.rl_type2, R.id.rl_type3,
			R.id.rl_type4, R.id.rl_type5, R.id.rl_type6, R.id.rl_type7};
	static final int[] GOLD = {R.id.select_gole_one, R.id.select_gole_two, R.id.select_gole_three,
			R.id.select_gole_four, R.id.select_gole_five};

	/**
	 * Signs in as 1001 first, since a signed-out TypeActivity goes straight to SplashActivity.
	 */
	static TypeActivity open(int type) throws Exception {
		signIn("1001");
		return Robolectric.buildActivity(TypeActivity.class,
				new Intent().putExtra("TYPE", type)).setup().get();
	}

	/**
	 * Idling after the click lets work posted to the main looper run before the test reads the
	 * result.
	 */
	static void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int bg(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Row 2 always keeps its hot background; the selected row gets the selected background and the
	 * rest the plain one. With selected 5, row 5 is marked and row 2 stays hot; -1 marks none.
	 */
	static void assertRows(Activity a, int selected) {
		for (int i = 0; i < 8; i++) {
			assertEquals("row " + i, i == 2 ? R.drawable.upgradehot
					: i == selected ? R.drawable.upgradebgselect : R.drawable.upgradebg, bg(a, ROWS[i]));
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void opensWithGoldAndUpgradeListOrGoldList() throws Exception {
		TypeActivity t = open(0);
		assertEquals("100 gold", text(t, R.id.user_gold));
		assertEquals(t.getString(R.string.updatevip), text(t, R.id.tv_back_title));
		assertEquals(View.VISIBLE, t.findViewById(R.id.sl_update).getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.sl_getgold).getVisibility());
		// Built again with TYPE 1, reusing the sign-in from open().
		t = Robolectric.buildActivity(TypeActivity.class, new Intent().putExtra("TYPE", 1)).setup().get();
		assertEquals(t.getString(R.string.getgold), text(t, R.id.tv_back_title));
		assertEquals(View.VISIBLE, t.findViewById(R.id.sl_getgold).getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.sl_update).getVisibility());
	}

	@Test
	public void upgradeRowMarksCancelsAndStartsPaypal() throws Exception {
		TypeActivity t = open(0);
		String[] money = {"150", "90", "50", "20", "749", "449", "249", "99"};
		String[] time = {"12", "6", "3", "1"};
		for (int i = 0; i < 8; i++) {
			t.findViewById(ROWS[i]).performClick();
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertRows(t, i);
			press(DialogInterface.BUTTON_NEGATIVE);
			assertRows(t, -1);
			t.findViewById(ROWS[i]).performClick();
			press(DialogInterface.BUTTON_POSITIVE);
			Intent p = shadowOf(t).getNextStartedActivity();
			assertEquals(PaypalActivity.class.getName(), p.getComponent().getClassName());
			assertEquals(money[i], p.getStringExtra("MONEY"));
			assertEquals(String.valueOf(i < 4 ? Contants.DIAMOND : Contants.CROWN), p.getStringExtra("TYPE"));
			// Each half repeats the same four terms: row 5 gives 449, CROWN and "6".
			assertEquals(time[i % 4], p.getStringExtra("LONG"));
			// SIGN is the String "2" here but the int 1 for gold rows, so each is read with its
			// own getter.
			assertEquals("2", p.getStringExtra("SIGN"));
		}
	}

	@Test
	public void goldRowStartsPaypal() throws Exception {
		TypeActivity t = open(1);
		String[] money = {"20", "50", "100", "200", "500"};
		for (int i = 0; i < 5; i++) {
			t.findViewById(GOLD[i]).performClick();
			press(DialogInterface.BUTTON_POSITIVE);
			Intent p = shadowOf(t).getNextStartedActivity();
			assertEquals(PaypalActivity.class.getName(), p.getComponent().getClassName());
			assertEquals(money[i], p.getStringExtra("MONEY"));
			assertEquals(1, p.getIntExtra("SIGN", 0));
		}
	}

	@Test
	public void unpaidResultConfirmsAndRefetchesGold() throws Exception {
		TypeActivity t = open(0);
		t.findViewById(R.id.rl_type4).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		Intent p = shadowOf(t).getNextStartedActivity();
		assertEquals(PaypalActivity.class.getName(), p.getComponent().getClassName());
		PaypalActivity pay = Robolectric.buildActivity(PaypalActivity.class, p).setup().get();
		// PaypalActivity finishes at once with RESULT_CANCELED in the test, so no payment is made.
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		for (int b : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			shadowOf(t).receiveResult(p, Activity.RESULT_CANCELED, null);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			// Setting -1 first proves that the 100 which follows was fetched again, after either
			// dialog button.
			Contants.userGold = -1;
			press(b);
			waitFor(() -> Contants.userGold == 100);
		}
	}

	@Test
	public void backFinishesAndSignedOutGoesToSplash() throws Exception {
		TypeActivity t = open(0);
		t.findViewById(R.id.bt_back_mean).performClick();
		assertTrue(t.isFinishing());
		Contants.userID = null;
		// userID is null, so the new screen sends the user to SplashActivity and finishes.
		t = Robolectric.buildActivity(TypeActivity.class).setup().get();
		assertEquals(SplashActivity.class.getName(),
				shadowOf(t).getNextStartedActivity().getComponent().getClassName());
		assertTrue(t.isFinishing());
	}
}
