/*
 * Drives MainActivity under Robolectric through the online list and grid with paging, the photo
 * wall, refusals, search and exit, the side menus, message polling and icon upload. Helpers open
 * the activity for a user id, take the next started activity, drag over a pull view, answer
 * dialogs, and play out the PageMoreDialog round trip. Background HTTP work is awaited with
 * waitFor, and the main looper is advanced by hand so that 10 s poll delays pass without real
 * waiting.
 */
package com.telnorix.xiehou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.media.*;
import android.net.Uri;
import android.os.*;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.telnorix.xiehou.activity.*;
import com.telnorix.xiehou.bean.*;
import com.telnorix.xiehou.db.UserDao;
import com.telnorix.xiehou.widget.PageMoreDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Contants fields such as userLevel and userRole are static; tests that depend on them assign them
 * just before the step that reads them.
 */
public class MainActivityTest extends StubServerTest {
	MainActivity main;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	void open(String id) throws Exception {
		// setup runs create, start and resume. Loading is asynchronous, so the helper waits for
		// the first page of users.
		main = Robolectric.buildActivity(MainActivity.class, signIn(id)).setup().get();
		waitFor(() -> main.adapter.getCount() > 0);
	}

	<T extends View> T v(int id) {
		// The generic return lets callers assign to any view type without a cast.
		return main.findViewById(id);
	}

	Intent next(Class<?> c) {
		// getNextStartedActivity consumes the intent, so successive calls check started activities
		// in order.
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** scrolls the list/grid to its end (dy < 0) or top, then drags a finger over its PullToRefreshView */
	void pull(int list, int page, float dy) throws Exception {
		AbsListView l = v(list);
		// Selecting the last row makes atBottom hold for an upward drag; row 0 makes atTop hold.
		l.setSelection(dy < 0 ? l.getCount() - 1 : 0);
		waitFor(() -> true);
		long t = SystemClock.uptimeMillis();
		// Action 0 is ACTION_DOWN at y=100, followed by a move and an up at 100+dy. For dy=-100
		// the travel is 100 past PULL's 30, a footer pull. Events go to the list's parent, the
		// pull view.
		for (int a : new int[] { 0, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			((View) l.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, a, 50, a == 0 ? 100 : 100 + dy, 0));
		// page 0 means a pull that must not load, so there is nothing to wait for.
		if (page > 0)
			waitFor(() -> main.page == page);
	}

	void assertPage(String id, String name) {
		assertEquals(id, next(PageActivity.class).getStringExtra("ID"));
		assertEquals(name, Contants.friendName);
		// The url ending shows the icon size rewritten to _i80.
		assertTrue(Contants.friendIcon.endsWith("icon" + id + "_i80.jpg"));
	}

	void assertRefused() {
		assertToast(R.string.updatemoreerror);
		next(TypeActivity.class);
	}

	static void assertToast(int res) {
		assertEquals(app().getString(res), ShadowToast.getTextOfLatestToast());
	}

	/** the latest dialog must ask res; clicks its button */
	static void answer(int res, int button) {
		// Button 0 only checks the message without clicking; idle then runs work posted by the
		// click.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(app().getString(res), shadowOf(d).getMessage());
		if (button != 0)
			d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void addWall() {
		v(R.id.walladdimg).performClick();
		answer(R.string.wall, Dialog.BUTTON_POSITIVE);
	}

	/** the PageMoreDialog that main opened: the user taps button id; its result goes back */
	void pick(int id) {
		// The dialog is built from main's own intent, clicked, and its result code fed back to
		// main, while the choice itself travels in Contants.noteDialogSelect.
		Intent in = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(300, in.getIntExtra("note", 0));
		Activity d = Robolectric.buildActivity(PageMoreDialog.class, in).setup().get();
		d.findViewById(id).performClick();
		shadowOf(main).receiveResult(in, shadowOf(d).getResultCode(), null);
	}

	@Test
	public void onlineUsers() throws Exception {
		// The list puts 12 active users of 20 first. List row 12 and grid index 2 are the same
		// user, 1004, so the two adapters order the data differently.
		open("1001");
		assertEquals(20, main.adapter.getCount());
		for (int i = 0; i < 20; i++)
			assertEquals(i < 12 ? 1 : 0, ((OnlineInfo) main.adapter.getItem(i)).getActive());
		assertEquals("1004", ((OnlineInfo) main.adapter.getItem(12)).getID());
		assertEquals("1004", ((OnlineInfo) main.gAdapter.getItem(2)).getID());
		AbsListView lv = v(R.id.lv_online), gv = v(R.id.gv_online);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertPage("1002", "Bella");
		// At the starting level a footer pull is refused and page stays 2.
		pull(R.id.lv_online, 0, -100);
		assertRefused();
		assertEquals(2, main.page);
		v(R.id.btn_change).performClick();
		waitFor(() -> true);
		assertEquals(View.GONE, v(R.id.main_pull_refresh_view).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.main_pull_refresh_gridview).getVisibility());
		gv.performItemClick(gv.getChildAt(2), 2, 2);
		assertPage("1004", "Dylan");
		// Level 2 lets the next pull load page 3, growing the grid from 20 to 24 with 1025 last.
		// The header pull after it reloads both adapters to 20 and page back to 2.
		Contants.userLevel = 2;
		pull(R.id.gv_online, 3, -100);
		assertEquals(24, main.gAdapter.getCount());
		assertEquals("1025", ((OnlineInfo) main.gAdapter.getItem(23)).getID());
		pull(R.id.gv_online, 2, 100);
		assertEquals(20, main.gAdapter.getCount());
		assertEquals(20, main.adapter.getCount());
		v(R.id.btn_change).performClick();
		assertEquals(View.VISIBLE, v(R.id.main_pull_refresh_view).getVisibility());
		assertEquals(View.GONE, v(R.id.main_pull_refresh_gridview).getVisibility());
	}

	@Test
	public void footerPullLimitsLevelOne() throws Exception {
		// As PROMOTER a pull loads page 3. With no role and level 1, pages 4 to 6 load without the
		// refusal screen, and the next pull is refused at page 6.
		open("1001");
		Contants.userRole = Contants.PROMOTER;
		pull(R.id.lv_online, 3, -100);
		assertEquals(24, main.adapter.getCount());
		Contants.userRole = 0;
		Contants.userLevel = 1;
		for (int p = 4; p <= 6; p++)
			pull(R.id.lv_online, p, -100);
		assertNull(shadowOf(main).getNextStartedActivity());
		pull(R.id.lv_online, 0, -100);
		assertRefused();
		assertEquals(6, main.page);
	}

	@Test
	public void wall() throws Exception {
		// Tapping wall index 2 opens user 1003. Adding oneself, after the confirm dialog, puts own
		// id first in four entries and leaves gold at 90.
		open("1001");
		AdapterView<?> w = v(R.id.horizon_listview);
		waitFor(() -> w.getCount() == 3);
		w.performItemClick(null, 2, 2);
		assertPage("1003", "Chloe");
		addWall();
		waitFor(() -> w.getCount() == 4);
		assertEquals(90, Contants.userGold);
		assertToast(R.string.photosuccess);
		assertEquals("1001", ((Encounter) w.getItemAtPosition(0)).getID());
	}

	@Test
	public void wallReloadFailures() throws Exception {
		// A failed reload keeps the three shown entries. A server answering status 0 to everything
		// is queried once after 10 s and not again half a second later. Restoring the server
		// eventually brings a new adapter with three entries.
		open("1001");
		AdapterView<?> w = v(R.id.horizon_listview);
		waitFor(() -> w.getCount() == 3);
		Object first = w.getAdapter();
		String real = Contants.SERVER;
		// Port 0 picks a free port that is closed at once, so nothing listens at the address given
		// to SERVER.
		ServerSocket sock = new ServerSocket(0);
		Contants.SERVER = "http://localhost:" + sock.getLocalPort() + "/";
		sock.close();
		// a reload that fails keeps the wall as it is shown, and it can still be tapped
		main.loadWallPeople(1);
		assertEquals(3, w.getCount());
		w.performItemClick(null, 2, 2);
		assertPage("1003", "Chloe");
		// a backend that refuses every wall query is asked again after 10 s, not at once
		AtomicInteger queries = new AtomicInteger();
		HttpServer refusing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		refusing.createContext("/", x -> {
			if (x.getRequestURI().getPath().endsWith("wall/Query"))
				queries.incrementAndGet();
			byte[] b = "{\"status\":0}".getBytes();
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		refusing.start();
		Contants.SERVER = "http://localhost:" + refusing.getAddress().getPort() + "/";
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor(() -> queries.get() == 1);
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(1, queries.get());
		refusing.stop(0);
		Contants.SERVER = real;
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			return w.getAdapter() != first && w.getCount() == 3;
		});
	}

	@Test
	public void wallRefusals() throws Exception {
		// User 1004 is told it is silenced. User 1002 is asked to pay gold, and confirming opens
		// TypeActivity with TYPE 1. User 1006 is asked for an icon on opening; cancelling the
		// picker and then trying the wall asks again.
		open("1004");
		addWall();
		assertToast(R.string.silentUser);
		open("1002");
		addWall();
		answer(R.string.paygold, Dialog.BUTTON_POSITIVE);
		assertEquals(1, next(TypeActivity.class).getIntExtra("TYPE", 0));
		open("1006");
		answer(R.string.perfacehead, Dialog.BUTTON_POSITIVE);
		pick(R.id.btn_more_cancel);
		addWall();
		answer(R.string.perfacehead, 0);
	}

	@Test
	public void searchAndExit() throws Exception {
		// Both search controls open SerachUserConditions. The page activity is built so exit can
		// be shown to finish it too.
		open("1001");
		v(R.id.search).performClick();
		next(SerachUserConditions.class);
		v(R.id.search_text).performClick();
		next(SerachUserConditions.class);
		((AbsListView) v(R.id.lv_online)).performItemClick(null, 0, 0);
		Activity page = Robolectric.buildActivity(PageActivity.class, next(PageActivity.class)).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With the IM panel open, back closes the panel without a dialog. Once the content is
		// tapped, back asks whetherexist, and confirming finishes both activities.
		v(R.id.bt_IM).performClick();
		main.dispatchKeyEvent(back);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		((View) v(R.id.lv_im_contacts).getParent().getParent().getParent()).performClick();
		main.dispatchKeyEvent(back);
		answer(R.string.whetherexist, Dialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertTrue(page.isFinishing());
	}

	@Test
	public void menus() throws Exception {
		// A contact stored before opening gives the IM list exactly one row. Tapping it opens
		// ChatActivity and sets friendId.
		new UserDao(app()).insertUser(new User("1003", "Chloe", null, "", "1", "Hi", "2024-01-01 10:00:00", 1));
		open("1001");
		v(R.id.bt_mean_mean).performClick();
		TextView name = v(R.id.tv_head_name);
		assertTrue(name.isShown());
		assertEquals("Alexander Hamilton", name.getText().toString());
		// The head's tag equals userIcon because ImageLoader tags the view with the url it loads.
		assertEquals(Contants.userIcon, v(R.id.iv_head).getTag());
		v(R.id.iv_head).performClick();
		assertEquals("1001", next(PageActivity.class).getStringExtra("ID"));
		v(R.id.bt_mean_mean).performClick();
		name.performClick();
		assertEquals("1001", next(PageActivity.class).getStringExtra("ID"));
		v(R.id.bt_IM).performClick();
		ListView im = v(R.id.lv_im_contacts);
		waitFor(() -> true);
		assertTrue(im.isShown());
		assertEquals(1, im.getCount());
		im.performItemClick(im.getChildAt(0), 0, 0);
		next(ChatActivity.class);
		assertEquals("1003", Contants.friendId);
	}

	@Test
	public void messages() throws Exception {
		// MainActivity is made the top task, so the first message is counted, broadcast and
		// listed, but rings, vibrates and notifies nothing.
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new android.content.ComponentName(app(), MainActivity.class);
		shadowOf(am).setTasks(Collections.singletonList(top));
		((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// Any data source is accepted, and every MediaPlayer created is collected so a playing one
		// can be found.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		List<MediaPlayer> rung = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((mp, sh) -> rung.add(mp));
		open("1001");
		Vibrator vib = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Advancing 10 s lets the next poll run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor(() -> Contants.msgInfoList.size() == 1);
		TextView title = v(R.id.tv_main_im_title);
		assertEquals("1", title.getText().toString());
		assertTrue(title.isShown());
		assertEquals("action.send.msg", shadowOf(app()).getBroadcastIntents().get(0).getAction());
		ListView im = v(R.id.lv_im_contacts);
		assertEquals("Chloe", ((User) im.getItemAtPosition(0)).getName());
		assertFalse(shadowOf(vib).isVibrating());
		assertTrue(rung.isEmpty());
		assertEquals(0, shadowOf(nm).size());
		// With both preferences on and another activity on top, the second message vibrates, plays
		// a sound and posts a notification with its text.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("RING", "true").putString("VIBRATE", "true").commit();
		top.topActivity = new android.content.ComponentName(app(), PageActivity.class);
		queueMessage("1005", "1001", "Yo");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor(() -> Contants.msgInfoList.size() == 2);
		assertEquals("2", title.getText().toString());
		assertTrue(shadowOf(vib).isVibrating());
		assertTrue(rung.stream().anyMatch(MediaPlayer::isPlaying));
		assertEquals("Yo", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
	}

	/** the media provider, which scans the camera's file Uri (targetSdk < 30) as it is started */
	public static class Media extends SearchRecentSuggestionsProvider {
		public boolean onCreate() {
			return true;
		}

		public Bundle call(String m, String a, Bundle e) {
			Bundle b = new Bundle();
			// Every call gets the same content Uri under EXTRA_STREAM.
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
			return b;
		}
	}

	@Test
	public void icon() throws Exception {
		// Registers Media under the authority "media" before user 1006 is forced to pick an icon.
		Robolectric.setupContentProvider(Media.class, "media");
		open("1006");
		answer(R.string.perfacehead, Dialog.BUTTON_POSITIVE);
		// The camera route starts IMAGE_CAPTURE with an output Uri and is cancelled. The gallery
		// route then leads to a crop request.
		pick(R.id.btn_more_two);
		Intent cam = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		assertNotNull(cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(main).receiveResult(cam, Activity.RESULT_CANCELED, null);
		pick(R.id.btn_more_one);
		Intent gal = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gal.getAction());
		shadowOf(main).receiveResult(gal, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Writes a three-byte file at this path before the crop result, so the upload has a file
		// to send.
		try (FileOutputStream o = new FileOutputStream(Environment.getExternalStorageDirectory() + "/icon.jpg")) {
			o.write(new byte[] { 1, 2, 3 });
		}
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// A successful upload clears iconTag, shows infosuccess, stores an _i80 url and tags the
		// wall's own photo with it.
		waitFor(() -> Contants.iconTag == 0);
		assertToast(R.string.infosuccess);
		assertTrue(Contants.userIcon.endsWith("_i80.jpg"));
		assertEquals(Contants.userIcon, v(R.id.wallselfphoto).getTag());
	}

	@Test
	public void declineForcedIcon() throws Exception {
		// Declining the icon finishes main, sets isFinish and opens WelActivity. A message queued
		// afterwards is never collected, even after 20 s.
		open("1006");
		answer(R.string.perfacehead, Dialog.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
		assertTrue(Contants.isFinish);
		next(WelActivity.class);
		queueMessage("1003", "1006", "Hi");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertTrue(Contants.msgInfoList.isEmpty());
	}
}
