/*
 * Shows up to three option buttons and a cancel button, with labels chosen from the launch intent.
 * Callers must read Contants.noteDialogSelect, since no result Intent is ever set. A real choice
 * finishes with RESULT_OK; cancel finishes with the default code, RESULT_CANCELED.
 */
package com.telnorix.xiehou.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.telnorix.xiehou.Contants;
import com.telnorix.xiehou.R;

/**
 * 更多菜单, an Activity shown as a dialog. Extra "note" 100: album / report / block; 200 and
 * 300: gallery / camera. The choice (1, 2 or 3) is handed back in Contants.noteDialogSelect,
 * 0 when cancelled.
 */
public class PageMoreDialog extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_more);
		// nothing chosen yet (also covers a touch outside)
		Contants.noteDialogSelect = 0;
		Button one = (Button) findViewById(R.id.btn_more_one);
		Button two = (Button) findViewById(R.id.btn_more_two);
		Button three = (Button) findViewById(R.id.btn_more_three);
		// Any other note, including a missing one read as 0, gets the two-button layout.
		if (getIntent().getIntExtra("note", 0) == 100) {
			one.setText(R.string.album);
			two.setText(R.string.report);
			three.setText(R.string.block);
		} else {
			// 200, 300: 相册 / 拍照
			one.setText(R.string.gallery);
			two.setText(R.string.camera);
			three.setVisibility(View.GONE);
		}
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		// The third button gets a listener even when hidden; a GONE view takes no clicks.
		three.setOnClickListener(this);
		findViewById(R.id.btn_more_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_more_one) {
			choose(1);
		} else if (id == R.id.btn_more_two) {
			choose(2);
		} else if (id == R.id.btn_more_three) {
			choose(3);
		} else {
			// Covers the cancel button and any other view routed here.
			Contants.noteDialogSelect = 0;
			finish();
		}
	}

	private void choose(int select) {
		Contants.noteDialogSelect = select;
		// Only RESULT_OK is set; no data Intent is attached.
		setResult(RESULT_OK);
		finish();
	}
}
