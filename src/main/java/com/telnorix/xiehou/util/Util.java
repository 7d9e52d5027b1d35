/*
 * Helpers for the stored user id, for checking whether an activity is in front, and for the single
 * new-message notification. showNotification and clearNotification share NOTIFY_ID, so a new
 * message replaces the previous notification instead of stacking, and clearing removes whichever
 * one was last shown.
 */
package com.telnorix.xiehou.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.telnorix.xiehou.R;

import java.util.List;

/** 杂项工具: 用户 id, 前台判断, 通知栏 */
public class Util {
	/** the one id of the new-message notification */
	public static final int NOTIFY_ID = 741;

	/** the stored user id (WelActivity writes it), null if none */
	public static String getUserID(Context context) {
		// Read from the default shared preferences under "USERID".
		return PreferenceManager.getDefaultSharedPreferences(context).getString("USERID", null);
	}

	/** true when this activity is on top of the front task */
	@SuppressWarnings("deprecation")
	public static boolean isTopActivity(Context context) {
		// The context must be the activity itself, because its class name is what gets compared;
		// an application context never matches.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
		// Any missing piece counts as not on top.
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		return tasks.get(0).topActivity.getClassName().equals(context.getClass().getName());
	}

	/** 新消息通知: opens cls (extra "note" 0) */
	@SuppressWarnings("deprecation")
	public static void showNotification(Context context, Activity activity, Class<?> cls, String text) {
		// The intent carries "note" 0 so the opened screen can tell it came from the notification.
		Intent intent = new Intent(context, cls);
		intent.putExtra("note", 0);
		// back to the running screen instead of a second copy
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT, one PendingIntent per target is reused and
		// its extras are replaced.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// setAutoCancel removes the notification when it is tapped.
		Notification n = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(pi)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFY_ID, n);
	}

	public static void clearNotification(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFY_ID);
	}
}
