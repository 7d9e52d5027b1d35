/*
 * Holds static fields that every screen reads and writes instead of passing values to each other:
 * the signed-in user's profile and token, the friend currently opened, message lists and small
 * hand-off flags. SplashActivity fills the user fields after sign-in. It also sets context, which
 * getPreferencesKV needs, so preferences can only be read after that screen has run. SERVER_PHOTO
 * and SEARCH_GOLD take the value SERVER has when the class is first loaded.
 */
package com.telnorix.xiehou;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.telnorix.xiehou.bean.MsgInfo;
import com.telnorix.xiehou.bean.Photo;
import com.telnorix.xiehou.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Static state shared by all screens: the server addresses, the signed-in user, the friend being
 * viewed and the values that screens hand to each other.
 */
public class Contants {
	/** 服务器地址 (the backend stand-in, see README) */
	public static String SERVER = "http://localhost:8080/";
	/** 照片上传服务器 */
	public static String SERVER_PHOTO = SERVER;
	/** 查询金币 */
	public static String SEARCH_GOLD = SERVER + "gold/search";

	/** server gender numbers */
	public static final int MAN = 1;
	/**
	 * MAN and WOMAN are compared with the int gender fields, while the bean classes keep gender as
	 * the strings "1" and "2".
	 */
	public static final int WOMAN = 2;
	/** membership levels */
	public static final int DIAMOND = 1;
	/**
	 * Adapters compare OnlineInfo's string level with "1" and "2" rather than with these
	 * constants.
	 */
	public static final int CROWN = 2;
	/** userRole values */
	public static final int PROMOTER = 1;
	public static final int SILENT = 2;

	/**
	 * Application context set in SplashActivity.onCreate; it stays null until then.
	 */
	public static Context context;
	/**
	 * One loader shared by all adapters; each caller sets its default picture on it just before
	 * loading.
	 */
	public static ImageLoader imageLoader = new ImageLoader();

	// 当前用户
	public static String userID;
	/**
	 * Copied from the user/login answer and sent with userId on user/update.
	 */
	public static String token;
	public static String userName;
	public static String userIcon;
	public static int userGender;
	public static int userLevel;
	public static int userRole;
	public static long userGold;
	/** 1: the user must upload an icon at start */
	public static int iconTag;

	// 当前查看/聊天的好友
	public static String friendId;
	public static String friendName;
	public static String friendIcon;
	public static int friendGender;
	public static int friendLevel;

	// 消息
	public static int msgSum;
	public static List<MsgInfo> msgInfoList = new ArrayList<MsgInfo>();

	public static List<Activity> activityList = new ArrayList<Activity>();
	public static List<Photo> listPhoto = new ArrayList<Photo>();
	/** stops the message polling */
	public static boolean isFinish;
	/** PageMoreDialog's choice: 1, 2 or 3; 0 = none */
	public static int noteDialogSelect;
	/** 1 when InfoActivity saved a change */
	public static int ifUpdateInfo;
	/** the text InfoActivity starts with */
	public static String INFO;
	/** the amount and kind (1 gold, 2 upgrade) of the last purchase */
	public static String money;
	public static int SING;

	/** a stored setting, e.g. "RING" -> "true" */
	public static String getPreferencesKV(String key, String defValue) {
		// Reads the default SharedPreferences through context, so context must already be set;
		// defValue comes back when the key is absent.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}
}
