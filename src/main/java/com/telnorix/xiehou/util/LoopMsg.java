/*
 * Polls the server with the user's id and token, and on the handler thread adds each returned item
 * to Contants.msgInfoList, raises msgSum and upserts the sender through UserDao. It then sends one
 * message to the handler and schedules the next run. Subclasses change only path and code, in
 * their constructor, before any run reads them. The loop ends when Contants.isFinish is seen at
 * the start of a run or before a repost.
 */
package com.telnorix.xiehou.util;

import android.content.Context;
import android.os.Handler;

import com.telnorix.xiehou.Contants;
import com.telnorix.xiehou.bean.MsgInfo;
import com.telnorix.xiehou.bean.User;
import com.telnorix.xiehou.db.UserDao;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轮询新消息 (message/new). Post it on the handler's (main) thread: the HTTP call runs on a thread of
 * its own, the results come back through the handler, then it posts itself again 10 s later.
 */
public class LoopMsg implements Runnable {
	protected Handler handler;
	protected Context context;
	protected Class<?> cls;
	/** server path and the message sent to the handler when something arrived */
	protected String path = "message/new";
	protected int code = 741;

	public LoopMsg(Handler handler, Context context, Class<?> cls) {
		this.handler = handler;
		this.context = context;
		this.cls = cls;
	}

	@Override
	public void run() {
		// If isFinish is set while a request is in flight, that request is still delivered; only
		// the repost after it is skipped.
		if (Contants.isFinish) {
			return;
		}
		final String url = Contants.SERVER + path;
		// Both values are URL-encoded, and null becomes empty, so the body always carries both
		// keys.
		final String body = "userId=" + encode(Contants.userID) + "&token=" + encode(Contants.token);
		new Thread() {
			@Override
			public void run() {
				// parse turns a null or malformed reply into an empty list, so a network failure
				// still reaches the repost and the loop goes on.
				final List<JSONObject> got = parse(HttpUtil.visitHttpByPost(url, body));
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(got);
						if (!Contants.isFinish) {
							// The delay counts from delivery, so polls are 10 s plus the request
							// time apart and never overlap.
							handler.postDelayed(LoopMsg.this, 10000);
						}
					}
				});
			}
		}.start();
	}

	/** {"status":1,"data":[{id,name,icon,content,time}]} -> the items; empty on anything else */
	private static List<JSONObject> parse(String json) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray data = obj.optJSONArray("data");
			// status must be exactly 1; a missing status reads as 0.
			if (obj.optInt("status") == 1 && data != null) {
				for (int i = 0; i < data.length(); i++) {
					list.add(data.getJSONObject(i));
				}
			}
		} catch (Exception e) {
			// null or bad answer: nothing arrived
		}
		return list;
	}

	/** main thread: keep the messages, count them, store each sender as an IM contact */
	private void deliver(List<JSONObject> got) {
		if (got.isEmpty()) {
			return;
		}
		UserDao dao = new UserDao(context);
		for (JSONObject m : got) {
			String id = m.optString("id");
			String name = m.optString("name");
			String icon = m.optString("icon");
			String content = m.optString("content");
			String time = m.optString("time");
			Contants.msgInfoList.add(new MsgInfo(id, name, icon, content, time));
			Contants.msgSum++;
			// unread counts every stored message from this sender, including those from earlier
			// polls. A third message from the same id stores unread 3.
			int unread = 0;
			for (MsgInfo k : Contants.msgInfoList) {
				if (id.equals(k.getId())) {
					unread++;
				}
			}
			dao.insertUser(new User(id, name, null, icon, "1", content, time, unread));
		}
		// One message is sent per poll, whatever the item count; none is sent when the list is
		// empty.
		handler.sendEmptyMessage(code);
	}

	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
