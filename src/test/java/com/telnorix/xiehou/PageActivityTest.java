/*
 * Drives PageActivity, the profile page of the signed-in user or of another user, against the
 * server that StubServerTest starts. Each test signs in, opens the page with open() and waits in
 * loaded() until the first load has finished. It then clicks views and checks the intents, toasts
 * and texts that follow. Started activities are read once from Robolectric's queue through next().
 * Robolectric does not run child screens such as PageMoreDialog and InfoActivity, so they are
 * built separately and their results are fed back into page by hand, while Contants fields are set
 * between steps to choose a branch.
 */
package com.telnorix.xiehou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnorix.xiehou.activity.InfoActivity;
import com.telnorix.xiehou.activity.PageActivity;
import com.telnorix.xiehou.activity.ViewImageActivity;
import com.telnorix.xiehou.util.LoopMsg;
import com.telnorix.xiehou.widget.PageMoreDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** PageActivity's jobs against the backend stand-in. */
public class PageActivityTest extends StubServerTest {
	/**
	 * The activity under test; each open() call replaces it, and every helper below reads from it.
	 */
	private PageActivity page;

	/**
	 * Runs PageActivity through create, start and resume with the user id in the "ID" extra.
	 */
	private void open(String id) {
		// holding the resources back makes a view block on a thread of its own run only once the
		// window is attached (as on a slow device), not before
		synchronized (RuntimeEnvironment.getApplication().getAssets()) {
			page = Robolectric.buildActivity(PageActivity.class, new Intent().putExtra("ID", id)).setup().get();
		}
	}

	/**
	 * Waits until the count view shows n, for example "/3" for three photos, and the loading
	 * dialog is hidden, so rows read afterwards hold the loaded values.
	 */
	private void loaded(int count, String n) throws Exception {
		waitFor(() -> text(count).equals(n) && !page.dialog.isShowing());
	}

	/**
	 * Looks ids up by name at run time, for views whose names carry a number; an unknown name
	 * yields 0.
	 */
	private int id(String name) {
		return page.getResources().getIdentifier(name, "id", page.getPackageName());
	}

	private View v(int id) {
		return page.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	/**
	 * Profile row n is one-based: row(4) reads other_page_text_4.
	 */
	private String row(int n) {
		return text(id("other_page_text_" + n));
	}

	private String s(int res) {
		return page.getString(res);
	}

	private void toast(int res) throws Exception {
		waitFor(() -> s(res).equals(ShadowToast.getTextOfLatestToast()));
		// Resetting after a match keeps the next call from passing on a leftover toast with the
		// same text, as in the loops that expect silentUser for several buttons.
		ShadowToast.reset();
	}

	/**
	 * Pops the next started intent, or gives null when nothing was started, so each intent is seen
	 * only once.
	 */
	private Intent next() {
		return shadowOf(page).getNextStartedActivity();
	}

	private Intent click(int id) {
		v(id).performClick();
		return next();
	}

	/**
	 * The greedy pattern drops everything up to the last dot, so ".activity.InfoActivity" becomes
	 * "InfoActivity".
	 */
	private static String cls(Intent i) {
		return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/** opens PageMoreDialog with view id, picks button btn there; returns what the page opens next */
	private Intent menu(int id, int note, int btn) {
		Intent i = click(id);
		assertEquals("PageMoreDialog", cls(i));
		// The note extra tells the dialog which menu to show; the tests expect 100 on another
		// user's page, and 200 or 300 on one's own.
		assertEquals(note, i.getIntExtra("note", 0));
		PageMoreDialog d = Robolectric.buildActivity(PageMoreDialog.class, i).setup().get();
		d.findViewById(btn).performClick();
		assertTrue(d.isFinishing());
		// PageMoreDialog is built apart from page, so its result must be delivered back by hand
		// before page starts its next activity.
		shadowOf(page).receiveResult(i, Activity.RESULT_OK, null);
		return next();
	}

	/** edits own row n in InfoActivity (value null: first array item); returns the prefilled text */
	private String edit(int n, String value) throws Exception {
		Intent i = click(id("other_page_edit_" + n));
		// ITEM is zero-based, so row 10 is item 9.
		assertEquals(n - 1, i.getIntExtra("ITEM", -1));
		InfoActivity a = Robolectric.buildActivity(InfoActivity.class, i).setup().get();
		EditText et = a.findViewById(R.id.et_info);
		String pre = et.getText().toString();
		if (value == null) {
			ListView l = a.findViewById(R.id.lv_info);
			l.performItemClick(null, 0, 0);
		} else {
			et.setText(value);
			a.findViewById(R.id.btn_info_save).performClick();
		}
		waitFor(a::isFinishing);
		// The result is delivered as canceled, yet the tests still see the new row value, so the
		// page's update does not depend on RESULT_OK.
		shadowOf(page).receiveResult(i, Activity.RESULT_CANCELED, null);
		return pre;
	}

	@Test
	public void otherUsersPageShowsProfileAndPhotos() throws Exception {
		signIn("1001");
		Contants.friendName = "Bella";
		open("1002");
		// A count of "/0" means this user has no photos; the empty row 6 and the badge are checked
		// in that state.
		loaded(R.id.photos_count, "/0");
		assertEquals("", row(6));
		assertEquals("Italian", row(4));
		View badge = v(R.id.otherpageimage);
		assertEquals(R.drawable.lanzuan, shadowOf(badge.getBackground()).getCreatedFromResId());
		Contants.friendName = "Chloe";
		open("1003");
		loaded(R.id.photos_count, "/3");
		// Expected texts of rows 1 to 13 in order; row 2 uses the app's own string for woman.
		String[] rows = { "Bonjour", s(R.string.woman), "27", "French", "50 kg", "165 cm", "Straight", "Single",
				"France", "Paris", "Master's degree", "Designer", "$30,000 to $50,000" };
		for (int n = 1; n <= 13; n++) {
			assertEquals(rows[n - 1], row(n));
		}
		// The position label is one-based: item 0 shows "1", and after setCurrentItem(1) it shows
		// "2".
		assertEquals("1", text(R.id.photos_item_page));
		assertEquals("Chloe", text(R.id.otherpagename));
		badge = v(R.id.otherpageimage);
		assertEquals(R.drawable.huangguan, shadowOf(badge.getBackground()).getCreatedFromResId());
		ViewPager vp = (ViewPager) v(R.id.otherviewphoto);
		vp.setCurrentItem(1);
		assertEquals("2", text(R.id.photos_item_page));
		// Clicking the second photo opens the image viewer at index 1 with all three image URLs.
		vp.getChildAt(1).performClick();
		Intent i = next();
		assertEquals(1, i.getIntExtra("page", -1));
		ViewImageActivity view = Robolectric.buildActivity(ViewImageActivity.class, i).setup().get();
		vp = view.findViewById(R.id.vp_images);
		assertEquals(1, vp.getCurrentItem());
		assertEquals(3, vp.getAdapter().getCount());
		assertTrue(i.getStringArrayListExtra("images").get(1).endsWith("photo302_p0.jpg"));
	}

	@Test
	public void ownPageEditsRows() throws Exception {
		signIn("1001");
		open("1001");
		loaded(R.id.self_photos_count, "/1");
		// Long names are cut to eight characters followed by "...".
		assertEquals("Alexande...", text(R.id.selfpagename));
		// Row 12's edit image stays hidden while the row has a value and shows once the row is
		// emptied; row 10 is checked below for contrast.
		assertEquals(View.INVISIBLE, v(R.id.person_page_edit_img12).getVisibility());
		assertEquals("Tokyo", edit(10, "Osaka"));
		waitFor(() -> row(10).equals("Osaka"));
		// With null, edit() picks the list's first entry, which the page then shows as "150 cm" in
		// row 6.
		edit(6, null);
		waitFor(() -> row(6).equals("150 cm"));
		edit(12, "");
		waitFor(() -> v(R.id.person_page_edit_img12).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, v(R.id.person_page_edit_img10).getVisibility());
	}

	@Test
	public void ownPageMenus() throws Exception {
		signIn("1001");
		open("1001");
		loaded(R.id.self_photos_count, "/1");
		// ll2 and ll1 start their screens directly, without PageMoreDialog.
		assertEquals("AblumActivity", cls(click(R.id.ll2)));
		assertEquals("ReciveGiftActivity", cls(click(R.id.ll1)));
		Intent i = menu(R.id.ll4, 200, R.id.btn_more_one);
		assertEquals("PreviewActivity", cls(i));
		assertEquals(1, i.getIntExtra("type", 0));
		assertEquals(2, menu(R.id.ll4, 200, R.id.btn_more_two).getIntExtra("type", 0));
		// the media store the platform files the camera's file:// output in (targetSdk < 30)
		ContentProvider media = new SearchRecentSuggestionsProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Bundle call(String m, String a, Bundle e) {
				Bundle b = new Bundle();
				b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/1"));
				return b;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		media.attachInfo(page, info);
		ShadowContentResolver.registerProviderInternal("media", media);
		// The icon menu's second button starts the camera, and its RESULT_OK with no data leads to
		// the crop action.
		i = menu(R.id.selfpageicon, 300, R.id.btn_more_two);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, i.getAction());
		shadowOf(page).receiveResult(i, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", next().getAction());
		i = menu(R.id.ll3, 300, R.id.btn_more_one);
		assertEquals(Intent.ACTION_PICK, i.getAction());
		// Picking from the gallery returns a content URI, and the crop request that follows names
		// the file it writes in EXTRA_OUTPUT.
		shadowOf(page).receiveResult(i, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		i = next();
		File f = new File(((Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The test writes three bytes to that file itself, so the file exists when the crop result
		// comes back and the page then stores a new icon path.
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(new byte[] { 1, 2, 3 });
		}
		shadowOf(page).receiveResult(i, Activity.RESULT_OK, new Intent());
		toast(R.string.infosuccess);
		// The new icon path carries the user id and a number: "icon1001-", then digits, then
		// "_i80.jpg".
		assertTrue(Contants.userIcon, Contants.userIcon.matches(".*/icon1001-\\d+_i80.jpg"));
		// a picked photo's bitmap is written out and uploaded to the album
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Request code 4 with a Bitmap under "data" is the photo branch; the test calls it
		// directly rather than going through a menu.
		shadowOf(page).callOnActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
		toast(R.string.infosuccess);
		// Silent users are stopped before anything starts: every button gives null and a
		// silentUser toast.
		Contants.userRole = Contants.SILENT;
		for (int b : new int[] { R.id.ll3, R.id.ll4, R.id.selfpageicon, id("other_page_edit_1") }) {
			assertNull(click(b));
			toast(R.string.silentUser);
		}
	}

	@Test
	public void actionsOnOtherUser() throws Exception {
		signIn("1001");
		Contants.friendName = "Chloe";
		open("1003");
		loaded(R.id.photos_count, "/3");
		v(R.id.page_favorite).performClick();
		toast(R.string.photosuccess);
		// On another user's page the menu comes with note 100, and its first button opens that
		// user's album.
		Intent i = menu(R.id.llo3, 100, R.id.btn_more_one);
		assertEquals("AblumActivity", cls(i));
		assertEquals("1003", i.getStringExtra("id"));
		// no chat yet: Contants.friendId is not this page's user
		assertNull(Contants.friendId);
		// The other two buttons start nothing and end in an infosuccess toast.
		for (int b : new int[] { R.id.btn_more_two, R.id.btn_more_three }) {
			assertNull(menu(R.id.llo3, 100, b));
			toast(R.string.infosuccess);
		}
		i = click(R.id.llo1);
		assertEquals("GiftActivity", cls(i));
		assertEquals("1003", i.getStringExtra("ID"));
		// At userLevel 0 chat is refused, so TypeActivity opens and an updateerror toast shows; at
		// level 1 ChatActivity opens and friendId becomes this user.
		assertEquals("TypeActivity", cls(click(R.id.llo4)));
		toast(R.string.updateerror);
		Contants.userLevel = 1;
		assertEquals("ChatActivity", cls(click(R.id.llo4)));
		assertEquals("1003", Contants.friendId);
		Contants.userRole = Contants.SILENT;
		for (int b : new int[] { R.id.llo4, R.id.page_favorite }) {
			assertNull(click(b));
			toast(R.string.silentUser);
		}
	}

	@Test
	public void ownPageReloadsAndRefreshesIm() throws Exception {
		signIn("1001");
		String real = Contants.SERVER;
		// Binding port 0 gets a free port, and closing it at once leaves a URL where nothing
		// should answer, so the first load fails.
		ServerSocket sock = new ServerSocket(0);
		String closed = "http://localhost:" + sock.getLocalPort() + "/";
		sock.close();
		Contants.SERVER = closed;
		open("1001");
		// the failed load asks again 5 s later, not at once
		waitFor(() -> !page.dialog.isShowing());
		// Only the loading dialog has been shown; no retry has run yet.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Contants.SERVER = real;
		// Advancing the main looper by 5 s runs the delayed retry, this time against the working
		// server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		loaded(R.id.self_photos_count, "/1");
		assertEquals(0, page.mListView.getCount());
		// One LoopMsg round brings the message count to 1, and the broadcast then makes the page
		// fill its list.
		new LoopMsg(new Handler(Looper.getMainLooper()), page, PageActivity.class).run();
		waitFor(() -> Contants.msgSum == 1);
		page.sendBroadcast(new Intent("action.send.msg"));
		waitFor(() -> page.mListView.getCount() == 1);
		assertEquals("1", text(R.id.tv_main_im_title));
		Object d = page.dialog;
		View p = v(R.id.page_pull_refresh_view);
		// A press at y 5 dragged to y 200 is a 195-pixel pull; a new dialog object shows that the
		// refresh has begun a load.
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 200, 0));
		assertNotSame(d, page.dialog);
		// user/base is on its way: the album load that follows it fails
		Contants.SERVER = closed;
		toast(R.string.loadalumerror);
		// the page is rendered without photos, and the loading dialog goes
		assertFalse(page.dialog.isShowing());
	}
}
