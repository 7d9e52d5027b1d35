/*
 * Startup screen that chooses between the main screen and the sign-in screen. onCreate stores the
 * application context, reads the saved user id and, if there is one, posts it to user/login on a
 * worker thread. onLogin then runs on the main thread, copies the profile from the answer into
 * Contants and starts MainActivity. Every other outcome goes through openWel.
 */
package com.telnorix.xiehou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.telnorix.xiehou.Contants;
import com.telnorix.xiehou.R;
import com.telnorix.xiehou.util.HttpUtil;
import com.telnorix.xiehou.util.Util;

import org.json.JSONObject;

/**
 * 启动页: signs the stored user in (user/login) and opens MainActivity. Without a stored id, or
 * when the sign-in fails, WelActivity is opened instead.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because Contants.getPreferencesKV needs it.
		Contants.context = getApplicationContext();
		final String id = Util.getUserID(this);
		// A null, blank or whitespace-only id skips the network request.
		if (id == null || id.trim().equals("")) {
			openWel();
			return;
		}
		final String path = Contants.SERVER + "user/login";
		new Thread() {
			@Override
			public void run() {
				final String jsonData = HttpUtil.visitHttpByPost(path, "userId=" + id);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onLogin(jsonData);
					}
				});
			}
		}.start();
	}

	/** 登录结果, on the main thread */
	private void onLogin(String jsonData) {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			if (jsonObject.getInt("status") == 1) {
				JSONObject data = jsonObject.getJSONObject("data");
				// id and token use getString, so a missing one throws and ends in the failure
				// path; the other fields fall back to 0 or an empty string.
				Contants.userID = data.getString("id");
				Contants.token = data.getString("token");
				Contants.userName = data.optString("name", "");
				Contants.userGender = data.optInt("gender");
				// 头像尺寸统一为 _i80, as the screens do
				String icon = data.isNull("icon") ? "" : data.getString("icon");
				// Every "_i" followed by digits is replaced, so "a_i200.jpg" becomes "a_i80.jpg".
				Contants.userIcon = icon.replaceAll("_i\\d+", "_i80");
				Contants.userLevel = data.optInt("membership");
				Contants.userRole = data.optInt("role");
				Contants.userGold = data.optLong("gold");
				Contants.iconTag = data.optInt("iconTag");
				// Cleared so that message polling is not stopped for this session.
				Contants.isFinish = false;
				Intent intent = new Intent(this, MainActivity.class);
				// MainActivity shows a hint when the user has no icon
				intent.putExtra("note", icon.trim().equals("") ? 1 : 0);
				startActivity(intent);
				finish();
				// Skips the failure toast below.
				return;
			}
		} catch (Exception e) {
		}
		// null body, bad JSON or status not 1
		Toast.makeText(this, R.string.loginerror, Toast.LENGTH_SHORT).show();
		openWel();
	}

	private void openWel() {
		startActivity(new Intent(this, WelActivity.class));
		finish();
	}
}
