/*
 * Lets the user change one field of their own profile. onCreate reads the ITEM index and then
 * shows either a free-text editor or a tappable list taken from a string-array resource. Both
 * paths end in save, which posts the KEYS[item] key and the value to user/update on a new thread
 * and reports back through runOnUiThread. The screen that opened this one learns of success only
 * through Contants.ifUpdateInfo.
 */
package com.telnorix.xiehou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnorix.xiehou.Contants;
import com.telnorix.xiehou.R;
import com.telnorix.xiehou.util.HttpUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Edits one row of the own profile. Extra "ITEM" is PageActivity's mValues index; text rows show
 * a field, array rows list their array. Saving sends user/update and, on status 1, sets
 * Contants.ifUpdateInfo = 1 and finishes.
 */
public class InfoActivity extends Activity {
	/** user/update key for each mValues index (1 gender is not edited here) */
	private static final String[] KEYS = { "about", null, "age", "language", "weight", "height",
			"sexuality", "relationship", "country", "city", "education", "work", "income" };
	/** language codes, in the order of R.array.language */
	private static final String[] LANGS = { "zh", "zh-TW", "en", "ja", "ko", "de", "es", "fr",
			"it", "nl", "pt", "ru" };

	/**
	 * mValues index taken from ITEM; it also indexes KEYS, so it must be within 0..12.
	 */
	private int item;
	private EditText etInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_info);
		item = getIntent().getIntExtra("ITEM", 0);
		((TextView) findViewById(R.id.tv_info_title)).setText(R.string.edit_profile);
		etInfo = (EditText) findViewById(R.id.et_info);
		View btnSave = findViewById(R.id.btn_info_save);
		ListView lvInfo = (ListView) findViewById(R.id.lv_info);

		// 0 means no array resource, so the item is edited as text.
		int arrayRes = 0;
		// Items not listed here (0, 1, 2, 8, 9, 11 and any other value) leave arrayRes at 0 and
		// get the text editor.
		switch (item) {
		case 3:
			arrayRes = R.array.language;
			break;
		case 4:
			arrayRes = R.array.weight;
			break;
		case 5:
			arrayRes = R.array.heigh;
			break;
		case 6:
			arrayRes = R.array.interest;
			break;
		case 7:
			arrayRes = R.array.marriages;
			break;
		case 10:
			arrayRes = R.array.edcuation;
			break;
		case 12:
			arrayRes = R.array.icome;
			break;
		}

		if (arrayRes == 0) {
			// 文本行: 0 about, 2 age, 8 country, 9 city, 11 work
			lvInfo.setVisibility(View.GONE);
			// Only about, city and work are prefilled from Contants.INFO; age and country start
			// empty even when INFO is set.
			if ((item == 0 || item == 9 || item == 11) && Contants.INFO != null) {
				etInfo.setText(Contants.INFO);
			}
			btnSave.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is trimmed, so an entry of only spaces is sent as an empty value.
					save(etInfo.getText().toString().trim());
				}
			});
		} else {
			// 列表行: the tapped position is sent (language: its code)
			etInfo.setVisibility(View.GONE);
			btnSave.setVisibility(View.GONE);
			lvInfo.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
					getResources().getStringArray(arrayRes)));
			lvInfo.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Language rows send the code at the same position in LANGS (position 2 sends
					// "en"). Other lists send the row index, so the third weight row sends "2".
					save(item == 3 ? LANGS[position] : String.valueOf(position));
				}
			});
		}
	}

	/** user/update on a worker thread, the result on the main thread */
	private void save(String value) {
		final String path = Contants.SERVER + "user/update";
		String data;
		// URLEncoder.encode with "UTF-8" can only fail on an unsupported charset; then nothing is
		// sent and no message is shown.
		try {
			data = "userId=" + Contants.userID + "&token=" + Contants.token + "&key=" + KEYS[item]
					+ "&value=" + URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return;
		}
		// A final copy so the anonymous thread can read it.
		final String requestData = data;
		new Thread() {
			@Override
			public void run() {
				String jsonData = HttpUtil.visitHttpByPost(path, requestData);
				boolean ok = false;
				try {
					// A null answer from HttpUtil, bad JSON or a missing status all leave ok
					// false.
					ok = new JSONObject(jsonData).getInt("status") == 1;
				} catch (Exception e) {
				}
				final boolean success = ok;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success) {
							// Set for the screen that opened this one to notice the change; this
							// class never resets it.
							Contants.ifUpdateInfo = 1;
							finish();
						} else {
							Toast.makeText(InfoActivity.this, R.string.infofailure,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
