/*
 * Sign-in screen that asks only for a user id. A non-blank, trimmed id is committed to the default
 * preferences under "USERID", and SplashActivity is started again to sign in with it. This screen
 * then finishes, so Back does not return to it.
 */
package com.telnorix.xiehou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.telnorix.xiehou.R;

/**
 * A stand-in for the sign-in screen: one field for the user id. The id is stored under "USERID"
 * (where Util.getUserID reads it) and SplashActivity signs in with it.
 */
public class WelActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wel);
		final EditText etUserId = (EditText) findViewById(R.id.et_user_id);
		findViewById(R.id.btn_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = etUserId.getText().toString().trim();
				if (id.equals("")) {
					Toast.makeText(WelActivity.this, R.string.userid, Toast.LENGTH_SHORT).show();
					return;
				}
				// commit() writes synchronously, so the id is stored before SplashActivity starts
				// reading it.
				PreferenceManager.getDefaultSharedPreferences(WelActivity.this).edit()
						.putString("USERID", id).commit();
				startActivity(new Intent(WelActivity.this, SplashActivity.class));
				finish();
			}
		});
	}
}
