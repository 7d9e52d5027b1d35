/*
 * Lets a signed-in user either buy one of eight membership upgrades or top up gold. Each choice
 * opens a confirmation dialog whose OK button starts PaypalActivity for a result. Upgrade tiles
 * first store price, duration, tier and sign in fields that the dialog reads later, while gold
 * tiles pass the amount directly. When PaypalActivity returns, a second dialog appears; either of
 * its buttons re-queries the server, and a status of 1 refreshes the shared gold balance in
 * Contants. The TYPE extra chooses which of the two panels is visible.
 */
package com.telnorix.xiehou.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.telnorix.xiehou.Contants;
import com.telnorix.xiehou.R;
import com.telnorix.xiehou.util.Util;
import com.telnorix.xiehou.widget.DiySystemDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields mType, mLong, mMoney and sign hold the most recent upgrade selection and are read only
 * when the upgrade dialog's OK button is tapped.
 */
public class TypeActivity extends Activity implements View.OnClickListener {

	private TextView updateTitle;

	private RelativeLayout updateButton0;
	private RelativeLayout updateButton1;
	private RelativeLayout updateButton2;
	private RelativeLayout updateButton3;
	private RelativeLayout updateButton4;
	private RelativeLayout updateButton5;
	private RelativeLayout updateButton6;
	private RelativeLayout updateButton7;

	private LinearLayout getGold1;
	private LinearLayout getGold2;
	private LinearLayout getGold3;
	private LinearLayout getGold4;
	private LinearLayout getGold5;
	private TextView userGold;

	private RequestQueue mQueue;

	/**
	 * Upgrade tier, taken from Contants.DIAMOND for tiles 0–3 or Contants.CROWN for tiles 4–7, and
	 * sent as the TYPE extra.
	 */
	protected String mType = "1";
	/**
	 * Duration string sent as the LONG extra: "12", "6", "3" or "1" depending on the tile.
	 */
	protected String mLong = "3";
	public String mMoney = "50";
	/**
	 * "2" marks an upgrade and "1" a gold purchase; it is parsed into Contants.SING on upgrade
	 * confirmation.
	 */
	public String sign = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type);

		// With no user ID, none of the views get listeners; onStart then sends the user to
		// SplashActivity and finishes this screen.
		if (Contants.userID != null) {
			updateTitle = (TextView) findViewById(R.id.tv_back_title);
			userGold = (TextView) findViewById(R.id.user_gold);
			updateButton0 = (RelativeLayout) findViewById(R.id.rl_type0);
			updateButton1 = (RelativeLayout) findViewById(R.id.rl_type1);
			updateButton2 = (RelativeLayout) findViewById(R.id.rl_type2);
			updateButton3 = (RelativeLayout) findViewById(R.id.rl_type3);
			updateButton4 = (RelativeLayout) findViewById(R.id.rl_type4);
			updateButton5 = (RelativeLayout) findViewById(R.id.rl_type5);
			updateButton6 = (RelativeLayout) findViewById(R.id.rl_type6);
			updateButton7 = (RelativeLayout) findViewById(R.id.rl_type7);

			getGold1 = (LinearLayout) findViewById(R.id.select_gole_one);
			getGold2 = (LinearLayout) findViewById(R.id.select_gole_two);
			getGold3 = (LinearLayout) findViewById(R.id.select_gole_three);
			getGold4 = (LinearLayout) findViewById(R.id.select_gole_four);
			getGold5 = (LinearLayout) findViewById(R.id.select_gole_five);

			updateTitle.setText(R.string.updatevip);
			userGold.setText(Contants.userGold + " "
					+ getResources().getString(R.string.gold));

			findViewById(R.id.bt_back_mean).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});

			// A missing TYPE extra defaults to 0, which keeps the upgrade panel. Any nonzero value
			// swaps in the gold panel and retitles the screen.
			int type = getIntent().getIntExtra("TYPE", 0);
			if (type != 0) {
				((TextView) findViewById(R.id.tv_back_title)).setText(R.string.getgold);
				findViewById(R.id.sl_getgold).setVisibility(View.VISIBLE);
				findViewById(R.id.sl_update).setVisibility(View.GONE);
			}
			
			getGold1.setOnClickListener(this);
			getGold2.setOnClickListener(this);
			getGold3.setOnClickListener(this);
			getGold4.setOnClickListener(this);
			getGold5.setOnClickListener(this);

			// Every upgrade tile follows the same order. showUpdateDialog runs with mMoney set to
			// that tile's update_type entry, so that string is what reaches Contants.money. The
			// fixed price, duration and tier are assigned afterwards. Because the OK handler reads
			// the fields only when tapped, the intent carries these later values, such as "150"
			// and "12" for tile 0.
			findViewById(R.id.rl_type0).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMoney = getContent(0);
							showUpdateDialog(0);
							sign = "2";
							mLong = "12";
							mMoney = "150";
							mType = String.valueOf(Contants.DIAMOND);
						}
					});

			findViewById(R.id.rl_type1).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMoney = getContent(1);
							showUpdateDialog(1);
							sign = "2";
							mLong = "6";
							mMoney = "90";
							mType = String.valueOf(Contants.DIAMOND);
						}
					});

			findViewById(R.id.rl_type2).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMoney = getContent(2);
							showUpdateDialog(2);
							sign = "2";
							mLong = "3";
							mMoney = "50";
							mType = String.valueOf(Contants.DIAMOND);
						}
					});

			findViewById(R.id.rl_type3).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMoney = getContent(3);
							showUpdateDialog(3);
							sign = "2";
							mLong = "1";
							mMoney = "20";
							mType = String.valueOf(Contants.DIAMOND);
						}
					});

			findViewById(R.id.rl_type4).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMoney = getContent(4);
							showUpdateDialog(4);
							sign = "2";
							mLong = "12";
							mMoney = "749";
							mType = String.valueOf(Contants.CROWN);
						}
					});

			findViewById(R.id.rl_type5).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMoney = getContent(5);
							showUpdateDialog(5);
							sign = "2";
							mLong = "6";
							mMoney = "449";
							mType = String.valueOf(Contants.CROWN);
						}
					});

			findViewById(R.id.rl_type6).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMoney = getContent(6);
							showUpdateDialog(6);
							sign = "2";
							mLong = "3";
							mMoney = "249";
							mType = String.valueOf(Contants.CROWN);
						}
					});

			findViewById(R.id.rl_type7).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mMoney = getContent(7);
							showUpdateDialog(7);
							sign = "2";
							mLong = "1";
							mMoney = "99";
							mType = String.valueOf(Contants.CROWN);
						}
					});
		}
	}
	
	/**
	 * Handles only the five gold tiles. sign is reset to "1" so a later upgrade flow starts from
	 * that value. An unmatched view id falls back to "100".
	 */
	@Override
	public void onClick(View v) {
		String money = "100";
		sign = "1";
		switch (v.getId()) {
		case R.id.select_gole_five:
			money = "500";
			break;
		case R.id.select_gole_four:
			money = "200";
			break;
		case R.id.select_gole_three:
			money = "100";
			break;
		case R.id.select_gole_two:
			money = "50";
			break;
		case R.id.select_gole_one:
			money = "20";
			break;
		default:
			break;
		}
		showDialog(money);
	}

	/**
	 * Runs on every start, not only the first, so a user ID cleared while the screen was in the
	 * background also causes the redirect.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (Contants.userID == null) {
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			finish();
		}
	}
	/**
	 * Only the OK button does anything beyond dismissing. It sends the chosen amount with an
	 * integer SIGN of 1 and mirrors both values into Contants before starting PaypalActivity with
	 * request code 0.
	 */
	void showDialog(final String money) {
		DiySystemDialog.Builder builder = new DiySystemDialog.Builder(this);
		builder.setTitle(R.string.dialog_note);
		builder.setMessage(R.string.paypalinfo);
		builder.setNegativeButton(R.string.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(TypeActivity.this,
								PaypalActivity.class);
						intent.putExtra("MONEY", money);
						intent.putExtra("SIGN", 1);
						Contants.SING = 1;
						Contants.money = money;
						startActivityForResult(intent, 0);
					}
				});
		builder.create().show();
	}

	/**
	 * Every tile is first reset to its default background, with tile 2 using upgradehot, and then
	 * the chosen tile is highlighted. Tile 2 keeps upgradehot even when it is selected, so its
	 * appearance does not change. An index outside 0–7 resets the tiles but highlights none.
	 */
	void showUpdateDialog(int i) {
		Contants.money = mMoney;
		updateButton0.setBackgroundResource(R.drawable.upgradebg);
		updateButton1.setBackgroundResource(R.drawable.upgradebg);
		updateButton2.setBackgroundResource(R.drawable.upgradehot);
		updateButton3.setBackgroundResource(R.drawable.upgradebg);
		updateButton4.setBackgroundResource(R.drawable.upgradebg);
		updateButton5.setBackgroundResource(R.drawable.upgradebg);
		updateButton6.setBackgroundResource(R.drawable.upgradebg);
		updateButton7.setBackgroundResource(R.drawable.upgradebg);
		switch (i) {
		case 0:
			updateButton0.setBackgroundResource(R.drawable.upgradebgselect);
			break;
		case 1:
			updateButton1.setBackgroundResource(R.drawable.upgradebgselect);
			break;
		case 2:
			updateButton2.setBackgroundResource(R.drawable.upgradehot);
			break;
		case 3:
			updateButton3.setBackgroundResource(R.drawable.upgradebgselect);
			break;
		case 4:
			updateButton4.setBackgroundResource(R.drawable.upgradebgselect);
			break;
		case 5:
			updateButton5.setBackgroundResource(R.drawable.upgradebgselect);
			break;
		case 6:
			updateButton6.setBackgroundResource(R.drawable.upgradebgselect);
			break;
		case 7:
			updateButton7.setBackgroundResource(R.drawable.upgradebgselect);
			break;
		default:
			break;
		}
		DiySystemDialog.Builder builder = new DiySystemDialog.Builder(this);
		builder.setTitle(R.string.dialog_note);
		builder.setMessage(R.string.updatedialoginfo);
		// Cancel undoes the highlight by restoring the same default backgrounds set at the top of
		// this method.
		builder.setNegativeButton(R.string.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						updateButton0
								.setBackgroundResource(R.drawable.upgradebg);
						updateButton1
								.setBackgroundResource(R.drawable.upgradebg);
						updateButton2
								.setBackgroundResource(R.drawable.upgradehot);
						updateButton3
								.setBackgroundResource(R.drawable.upgradebg);
						updateButton4
								.setBackgroundResource(R.drawable.upgradebg);
						updateButton5
								.setBackgroundResource(R.drawable.upgradebg);
						updateButton6
								.setBackgroundResource(R.drawable.upgradebg);
						updateButton7
								.setBackgroundResource(R.drawable.upgradebg);
					}
				});

		builder.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(TypeActivity.this,
								PaypalActivity.class);
						intent.putExtra("MONEY", mMoney);
						intent.putExtra("TYPE", mType);
						intent.putExtra("LONG", mLong);
						intent.putExtra("SIGN", sign);
						// parseInt works because sign only ever holds "1" or "2" here; any
						// non-numeric value would throw NumberFormatException.
						Contants.SING = Integer.parseInt(sign);
						startActivityForResult(intent, 0);
					}
				});
		builder.create().show();
	}

	/**
	 * position indexes R.array.update_type directly, so that array needs at least eight entries,
	 * or tiles above its length throw ArrayIndexOutOfBoundsException.
	 */
	private String getContent(int position) {
		String[] strs = this.getResources().getStringArray(R.array.update_type);
		return strs[position];
	}

	/**
	 * Ignores requestCode, resultCode and data, so a cancelled payment screen also brings up the
	 * confirmation dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		showConfirmDialog();
	}

	/**
	 * The two buttons differ only in label. Both dismiss the dialog and call searchGold, so the
	 * balance is re-fetched whichever outcome the user reports.
	 */
	void showConfirmDialog() {
		DiySystemDialog.Builder builder = new DiySystemDialog.Builder(this);
		builder.setTitle(R.string.dialog_note);
		builder.setMessage(R.string.paypalinfo);
		builder.setNegativeButton(R.string.payerror,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						searchGold();
					}
				});

		builder.setPositiveButton(R.string.paysuccess,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						searchGold();
					}
				});
		builder.create().show();
	}

	/**
	 * The queue is created on first use and reused afterwards, so repeated confirmations share one
	 * RequestQueue.
	 */
	protected void searchGold() {

		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}

		// The user ID is sent twice: Contants.userID goes in the query string, and Util.getUserID
		// goes in the form body built by getBody.
		String string = Contants.SEARCH_GOLD + "?userId=" + Contants.userID;

		final StringRequest sRequest = new StringRequest(Request.Method.POST, string,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String str) {
						try {
							JSONObject object = new JSONObject(str);

							int status = object.getInt("status");

							// Only status 1 updates Contants.userGold from data.gold. Other
							// statuses, malformed JSON and network errors leave the stored balance
							// unchanged, and the userGold label here is not redrawn.
							switch (status) {
							case 1:
								Contants.userGold = object.getJSONObject("data")
										.getLong("gold");
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				String id = Util.getUserID(TypeActivity.this);
				// The body is a bare "id=<value>" pair and is not URL-encoded. getBytes uses the
				// platform default charset.
				String body = "id=" + id;
				return body.getBytes();
			}
		};
		mQueue.add(sRequest);
		mQueue.start();
	}

}
