/*
 * Stores chat contacts in a local SQLite table keyed by contact id. insertUser writes one contact
 * with REPLACE on conflict, and selectLeastUser reads all of them back as User objects. Each call
 * opens the database through the helper and closes it before returning, so no connection is held
 * between calls.
 */
package com.telnorix.xiehou.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnorix.xiehou.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * IM 联系人表 (xiehou.db): one row per contact with the last message. A contact written again
 * replaces its row, so it moves to the top of selectLeastUser.
 */
public class UserDao {
	private static final String DB_NAME = "xiehou.db";
	/**
	 * Raising this runs onUpgrade, which drops the table and every stored contact.
	 */
	private static final int DB_VERSION = 1;
	private static final String TABLE = "im_user";

	private DBHelper helper;

	public UserDao(Context context) {
		helper = new DBHelper(context);
	}

	/** 添加或替换联系人 (by id) */
	public void insertUser(User user) {
		ContentValues values = new ContentValues();
		values.put("id", user.getId());
		values.put("name", user.getName());
		values.put("gender", user.getGender());
		values.put("icon", user.getIconUrl());
		values.put("active", user.getActive());
		values.put("content", user.getLastContent());
		values.put("time", user.getTime());
		// unread goes into the INTEGER column; the other values are stored as text.
		values.put("unread", user.getUnread());
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// REPLACE deletes any row with the same id and inserts a new one with a new rowid,
			// which is what makes a contact written again sort first.
			db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			// Closed even when the insert throws.
			db.close();
		}
	}

	/** 联系人列表, newest message first (REPLACE re-inserts, so the largest rowid is the newest) */
	public List<User> selectLeastUser() {
		List<User> list = new ArrayList<User>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			// If contacts A, B and C are written in that order and then A again, the rows come
			// back as A, C, B.
			c = db.query(TABLE, new String[] { "id", "name", "gender", "icon", "active", "content",
					"time", "unread" }, null, null, null, null, "rowid DESC");
			while (c.moveToNext()) {
				// Column positions 0..7 follow the projection above and the order of the User
				// constructor's parameters.
				list.add(new User(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
						c.getString(4), c.getString(5), c.getString(6), c.getInt(7)));
			}
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
		return list;
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, name TEXT, gender TEXT,"
					+ " icon TEXT, active TEXT, content TEXT, time TEXT, unread INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The old data is dropped, not migrated.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
