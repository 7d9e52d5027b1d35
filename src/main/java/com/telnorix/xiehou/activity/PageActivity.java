/*
 * Shows a user's profile page. If the "ID" extra equals the logged-in id, it is the viewer's own
 * editable page; otherwise it is another user's read-only page. onCreate picks the layout and
 * binds the thirteen text and edit rows, and setMainView wires the buttons for that page type and
 * starts loading. The load chain is loadInfo, then a handler message, then loadPhoto, then another
 * handler message, which fills the rows from the static mValues array and the photo pager from
 * imageUrl. Choices made in PageMoreDialog come back through the shared Contants.noteDialogSelect,
 * which onActivityResult reads and then resets to 0. Favouriting, blocking and reporting run on
 * plain threads and report back through the handler.
 */
package com.telnorix.xiehou.activity;

import static android.widget.ImageView.ScaleType.FIT_XY;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.telnorix.xiehou.Contants;
import com.telnorix.xiehou.R;
import com.telnorix.xiehou.adapter.IMNewsAdapter;
import com.telnorix.xiehou.adapter.ViewPhotoAdapter;
import com.telnorix.xiehou.bean.Photo;
import com.telnorix.xiehou.bean.User;
import com.telnorix.xiehou.db.UserDao;
import com.telnorix.xiehou.net.AsyncHttpClient;
import com.telnorix.xiehou.net.JsonHttpResponseHandler;
import com.telnorix.xiehou.net.RequestParams;
import com.telnorix.xiehou.util.HttpUtil;
import com.telnorix.xiehou.util.ImageUtil;
import com.telnorix.xiehou.util.RoundImageView;
import com.telnorix.xiehou.util.UploadHead;
import com.telnorix.xiehou.util.ViewUtil;
import com.telnorix.xiehou.widget.DIYLoadingDialgo;
import com.telnorix.xiehou.widget.MyListView;
import com.telnorix.xiehou.widget.PageMoreDialog;
import com.telnorix.xiehou.widget.PullToRefreshView;
import com.telnorix.xiehou.widget.PullToRefreshView.OnFooterRefreshListener;
import com.telnorix.xiehou.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click listener only for the own page's edit rows; every other button
 * gets an anonymous listener.
 */
public class PageActivity extends BaseFragmentActivity implements
		OnClickListener {

	/**
	 * All setup is guarded by a non-null Contants.userID. Without it no view is bound, and onStart
	 * then sends the user to SplashActivity and finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Contants.userID != null) {
			Contants.activityList.add(this);
			viewUtil = new ViewUtil();
			// One slot for each of the thirteen rows: slot i feeds pageText(i+1). The array is
			// static, so every PageActivity instance shares it, and each onCreate replaces it with
			// a fresh one.
			mValues = new String[13];
			imageUrl = new ArrayList<String>();
			id = this.getIntent().getStringExtra("ID");

			// page 0 means the viewer's own profile and 1 someone else's. This value picks the
			// layout, which listeners are set, which render method the handler calls and the
			// "page" extra sent to AblumActivity.
			page = Contants.userID.equals(id) ? 0 : 1;
			if (Contants.userID.equals(id)) {
				page = 0;
				setContentView(R.layout.act_personal_page);

			} else {
				page = 1;
				setContentView(R.layout.act_other_page);
			}
			// loadInfo and loadPhoto recreate this queue if it is null. addFriend uses it as is.
			mQueue = Volley.newRequestQueue(PageActivity.this);
			// 得到前牌各种信息
			pageText1 = (TextView) findViewById(R.id.other_page_text_1);
			pageText2 = (TextView) findViewById(R.id.other_page_text_2);
			pageText3 = (TextView) findViewById(R.id.other_page_text_3);
			pageText4 = (TextView) findViewById(R.id.other_page_text_4);
			pageText5 = (TextView) findViewById(R.id.other_page_text_5);
			pageText6 = (TextView) findViewById(R.id.other_page_text_6);
			pageText7 = (TextView) findViewById(R.id.other_page_text_7);
			pageText8 = (TextView) findViewById(R.id.other_page_text_8);
			pageText9 = (TextView) findViewById(R.id.other_page_text_9);
			pageText10 = (TextView) findViewById(R.id.other_page_text_10);
			pageText11 = (TextView) findViewById(R.id.other_page_text_11);
			pageText12 = (TextView) findViewById(R.id.other_page_text_12);
			pageText13 = (TextView) findViewById(R.id.other_page_text_13);
			// Both layouts are searched with the same row ids. On the other page the edit rows get
			// no listener, so they only show text.
			pageEdit1 = (RelativeLayout) findViewById(R.id.other_page_edit_1);
			pageEdit2 = (RelativeLayout) findViewById(R.id.other_page_edit_2);
			pageEdit3 = (RelativeLayout) findViewById(R.id.other_page_edit_3);
			pageEdit4 = (RelativeLayout) findViewById(R.id.other_page_edit_4);
			pageEdit5 = (RelativeLayout) findViewById(R.id.other_page_edit_5);
			pageEdit6 = (RelativeLayout) findViewById(R.id.other_page_edit_6);
			pageEdit7 = (RelativeLayout) findViewById(R.id.other_page_edit_7);
			pageEdit8 = (RelativeLayout) findViewById(R.id.other_page_edit_8);
			pageEdit9 = (RelativeLayout) findViewById(R.id.other_page_edit_9);
			pageEdit10 = (RelativeLayout) findViewById(R.id.other_page_edit_10);
			pageEdit11 = (RelativeLayout) findViewById(R.id.other_page_edit_11);
			pageEdit12 = (RelativeLayout) findViewById(R.id.other_page_edit_12);
			pageEdit13 = (RelativeLayout) findViewById(R.id.other_page_edit_13);
			// Row 2 (slot 1, filled from gender) gets no listener, so it cannot be edited from
			// here. onClick maps each of the other twelve rows to its slot index.
			if (page == 0) {
				pageEdit1.setOnClickListener(this);
				pageEdit3.setOnClickListener(this);
				pageEdit4.setOnClickListener(this);
				pageEdit5.setOnClickListener(this);
				pageEdit6.setOnClickListener(this);
				pageEdit7.setOnClickListener(this);
				pageEdit8.setOnClickListener(this);
				pageEdit9.setOnClickListener(this);
				pageEdit10.setOnClickListener(this);
				pageEdit11.setOnClickListener(this);
				pageEdit12.setOnClickListener(this);
				pageEdit13.setOnClickListener(this);
			} else {
				// aboutOther is looked up only for the other page; case 1 of setMainView writes
				// the friend's name into it.
				aboutOther = (TextView) findViewById(R.id.about_other);
			}
			setMainView();
		}

	}

	/**
	 * A new loading dialog is created on every loadInfo call. It is dismissed by the handler's
	 * render path or by any failed or non-success response.
	 */
	public Dialog dialog;

	// 设置主显示页面
	private void setMainView() {
		if (id != null) {
			// The Volley response is delivered later on the main thread, so the views wired below
			// are ready by the time the handler renders the page.
			loadInfo(id);
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// The crop step writes the cropped avatar to icon.jpg and setPicToView uploads
				// that file. filename is the camera's output file for request 2.
				iconFilePathString = Environment.getExternalStorageDirectory() + "/icon.jpg";
				filename = new File(ImageUtil.getImgCacheUrl()
						.concat("head.jpg"));

				switch (page) {
				case 0:

					tv_msg_num = (TextView) findViewById(R.id.tv_main_im_title);
					if (sv != null) {
						sv = null;
					}
					// Clears all thirteen slots before the new load fills them, so values left in
					// the shared static array from another profile are not shown.
					for (int v = 0; v < mValues.length; v++) {
						mValues[v] = "";
					}
					sv = (ScrollView) findViewById(R.id.sv_personal);
					sv.smoothScrollTo(0, 0);
					if (Contants.userName != null) {
						String title;
						// Names longer than 8 characters are cut and get an ellipsis: "Alexandria"
						// (10 characters) becomes "Alexandr...".
						if (Contants.userName.length() > 8) {
							title = Contants.userName.substring(0, 8) + "...";
						} else {
							title = Contants.userName;
						}
						((TextView) findViewById(R.id.tv_mean_title))
								.setText(title);
						((TextView) findViewById(R.id.selfpagename))
								.setText(title);
					}

					// The album opens with request 101. When it returns, the handler receives 1001
					// and reloads the own avatar.
					findViewById(R.id.ll2).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(PageActivity.this, AblumActivity.class);
									intent.putExtra("id",id);
									intent.putExtra("page", page);
									startActivityForResult(intent, 101);
								}
							});

					findViewById(R.id.ll3).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Silent users only get a toast. The same check guards the
									// avatar picker, the photo menu, favouriting and chat.
									if (Contants.userRole == Contants.SILENT) {
										Toast.makeText(PageActivity.this,
												R.string.silentUser, Toast.LENGTH_SHORT).show();
									} else {
										ShowPickDialog();
									}
								}
							});
					findViewById(R.id.ll4).setOnClickListener(
							new OnClickListener() {
								public void onClick(View v) {
									if (Contants.userRole == Contants.SILENT) {
										Toast.makeText(PageActivity.this,
												R.string.silentUser, Toast.LENGTH_SHORT).show();
									} else {
										openDialog();
									}
								}
							});
					// Opens the received-gifts screen through the activity field, which holds this
					// same instance.
					findViewById(R.id.ll1).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity,
											ReciveGiftActivity.class);
									activity.startActivity(intent);
								}
							});

					break;

				case 1:
					tv_msg_num = (TextView) findViewById(R.id.tv_main_im_title);
					if (sv != null) {
						sv = null;
					}
					for (int v = 0; v < mValues.length; v++) {
						mValues[v] = "";
					}
					// The other page scrolls in its own ScrollView id. Later calls to scrollviewUp
					// use whichever view was stored in sv here.
					sv = (ScrollView) findViewById(R.id.sv_other);
					sv.smoothScrollTo(0, 0);
					if (Contants.friendName != null) {
						aboutOther.setText(getResources().getString(
								R.string.infoabout)
								+ Contants.friendName);
						String title;
						if (Contants.friendName.length() > 8) {
							title = Contants.friendName.substring(0, 8) + "...";
						} else {
							title = Contants.friendName;
						}
						((TextView) findViewById(R.id.tv_mean_title))
								.setText(title);
						((TextView) findViewById(R.id.otherpagename))
								.setText(title);
					}

					// The menu dialog reports its choice through Contants.noteDialogSelect. Under
					// OTHER_PAGE in onActivityResult, 1 opens the album, 2 reports the user and 3
					// blocks them.
					findViewById(R.id.llo3).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(PageActivity.this, 
											PageMoreDialog.class);
									intent.putExtra("note", OTHER_PAGE);
									startActivityForResult(intent, OTHER_PAGE);
								}
							});
					findViewById(R.id.llo1).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The gift screen gets this profile's id as its "ID" extra.
									Intent intent = new Intent(PageActivity.this, 
											GiftActivity.class);
									intent.putExtra("ID",id);
									startActivity(intent);	
								}
							});

					findViewById(R.id.page_favorite).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (Contants.userRole == Contants.SILENT) {
										Toast.makeText(PageActivity.this,
												R.string.silentUser, Toast.LENGTH_SHORT).show();
									} else {
										addFavoritePeople(id);
									}
								}
							});
					LinearLayout llIM = (LinearLayout) findViewById(R.id.llo4);
					llIM.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Users at level 0 or below are sent to TypeActivity after a toast
							// unless they are promoters. Silent users get a toast. Everyone else
							// opens the chat, with the target stored in Contants.friendId instead
							// of passed as an extra.
							if (Contants.userLevel <= 0 && Contants.userRole != Contants.PROMOTER) {
								Toast.makeText(PageActivity.this, R.string.updateerror, 0).show();
								Intent intent = new Intent(PageActivity.this, 
										TypeActivity.class);
								startActivity(intent);
							} else if (Contants.userRole == Contants.SILENT) {
								Toast.makeText(PageActivity.this,
										R.string.silentUser, Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent(PageActivity.this, 
										ChatActivity.class);
								Contants.friendId = id;
								startActivity(intent);
							}
						}
					});

					break;
				}

			}
		});
		// The IM contact list is inflated from its own layout and not attached here. The adapter
		// is built on userList, and updateIM later replaces that list.
		mListView = (MyListView) View.inflate(
				PageActivity.this,
				R.layout.act_right_im,
				null).findViewById(R.id.lv_im_contacts);
		imAdapter = new IMNewsAdapter(
				userList,
				mListView,
				this);
		// Touches on the photo area are excluded from sliding-menu swipes, so a horizontal swipe
		// there pages the photos.
		RelativeLayout ignoreLayout = (RelativeLayout) findViewById(R.id.page_img);
		slidingMenu.addIgnoredView(ignoreLayout);
		slidingMenu.setMenu(viewUtil.getLeftView(this,slidingMenu));
		slidingMenu.setSecondaryMenu(viewUtil.getRightView(this,imAdapter));
		findViewById(R.id.bt_mean_mean).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						slidingMenu.showMenu(true);
					}
				});
		findViewById(R.id.bt_IM).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.showSecondaryMenu(true);
			}
		});
		// lv is looked up in the current layout. It stays null if that layout has no lv_online
		// view.
		lv=(ListView) findViewById(R.id.lv_online);

	}

	/** 选择头像来源 **/
	private void ShowPickDialog() {
		Intent intent = new Intent(PageActivity.this, PageMoreDialog.class);
		intent.putExtra("note", SELF_PAGE_ICON);
		startActivityForResult(intent, SELF_PAGE_ICON);

	}

	// 更多modify
	private void openDialog() {
		Intent intent = new Intent(PageActivity.this, PageMoreDialog.class);
		intent.putExtra("note", SELF_PAGE_PHOTO);
		startActivityForResult(intent, SELF_PAGE_PHOTO);
	}

	/**
	 * The scroll is posted instead of run directly, so it happens after the layout pass caused by
	 * newly set row text and pager content.
	 */
	private void scrollviewUp() {
		sv.post(new Runnable() {
			@Override
			public void run() {
				sv.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	/**
	 * The favourite request is a form body of favorId, own id, category 1 and token. It is built
	 * by plain concatenation, so the values are sent unencoded.
	 */
	public void addFavoritePeople(String favorId) {
		String path = Contants.SERVER + "favor/add?";
		final String requestData = "favorId=" + favorId + "&userId="
				+ Contants.userID + "&category=1&token="
				+ Contants.token;
		new Thread() {
			@Override
			public void run() {
				// This runs on a worker thread. Only status 1 posts 1004; other statuses produce no
				// feedback, and a failed or unreadable answer posts 0.
				String jsonData = HttpUtil.visitHttpByPost(path, requestData);
				try {
					JSONObject result = new JSONObject(jsonData);
					int status = result.getInt("status");
					switch (status) {

					case 1:
						handler.sendEmptyMessage(1004);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Renders the other user's page from mValues. An empty slot keeps the text the layout already
	 * shows, since there is no edit icon to reveal.
	 */
	void setOtherPage() {
		if (mValues[0].length() > 0) {
			pageText1.setText(mValues[0]);
		}
		if (mValues[1].length() > 0) {
			pageText2.setText(mValues[1]);
		}
		if (mValues[2].length() > 0) {
			pageText3.setText(mValues[2]);
		}
		if (mValues[3].length() > 0) {
			pageText4.setText(mValues[3]);
		}
		if (mValues[4].length() > 0) {
			pageText5.setText(mValues[4]);
		}
		if (mValues[5].length() > 0) {
			pageText6.setText(mValues[5]);
		}
		if (mValues[6].length() > 0) {
			pageText7.setText(mValues[6]);
		}
		if (mValues[7].length() > 0) {
			pageText8.setText(mValues[7]);
		}
		if (mValues[8].length() > 0) {
			pageText9.setText(mValues[8]);
		}
		if (mValues[9].length() > 0) {
			pageText10.setText(mValues[9]);
		}
		if (mValues[10].length() > 0) {
			pageText11.setText(mValues[10]);
		}
		if (mValues[11].length() > 0) {
			pageText12.setText(mValues[11]);
		}
		if (mValues[12].length() > 0) {
			pageText13.setText(mValues[12]);
		}
		Log.i("itper", "work = "+mValues[11]);

		viewPhotoPager = (ViewPager) findViewById(R.id.otherviewphoto);
		otherPageIcon = (RoundImageView) findViewById(R.id.otherpageicon);
		photoCount = (TextView) findViewById(R.id.photos_count);
		photoItemNum = (TextView) findViewById(R.id.photos_item_page);
		// The counter reads as current then "/total". With 5 photos it starts at "1" and "/5", and
		// selecting page index 2 shows "3". With no photos it shows "0" and "/0".
		photoCount
				.setText("/" + imageUrl.size());
		if (imageUrl.size() == 0) {
			photoItemNum.setText("0");
		} else {
			photoItemNum.setText("1");

		}
		int defaultIcon = 0;
		if (Contants.userGender == Contants.WOMAN) {
			defaultIcon = R.drawable.pageman;
		} else {
			defaultIcon = R.drawable.pagewomen;
		}
		Contants.imageLoader.defaultImage(defaultIcon).loadImage(
				iconUrl == null || iconUrl.trim().equals("") ?
						"http://123" : iconUrl, otherPageIcon, FIT_XY, FIT_XY);
		// A new ImageView array is built on every render, one per URL, and the adapter gets it
		// together with the URL list. index is copied into a final local so each listener keeps
		// its own position.
		photoViews = new ImageView[imageUrl.size()];
		for (int i = 0; i < photoViews.length; i++) {
			photoViews[i] = new ImageView(PageActivity.this);
			final int index = i;
			photoViews[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PageActivity.this, ViewImageActivity.class);
					// imageUrl is created as an ArrayList in onCreate, so this cast holds. Note 1
					// and the friend's gender go to the viewer.
					intent.putStringArrayListExtra("images", (ArrayList<String>) imageUrl);
					intent.putExtra("note", 1);
					intent.putExtra("page", index);
					intent.putExtra("gender", Contants.friendGender);
					startActivity(intent);
				}
			});
		}

		viewPhotoPager.setAdapter(new ViewPhotoAdapter(photoViews, imageUrl, Contants.friendGender));
		viewPhotoPager
				.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						photoItemNum.setText(position + 1 + "");
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		ImageView iv = (ImageView) findViewById(R.id.otherpageimage);

		// The membership read by loadInfo is copied into the global friend level, which then
		// selects the badge.
		Contants.friendLevel = userLevel;
		// Level 0 hides the badge, and DIAMOND and CROWN pick their badge drawables. Any other
		// level leaves the badge as it was.
		switch (Contants.friendLevel) {
		case 0:
			iv.setVisibility(View.INVISIBLE);
			break;
		case Contants.DIAMOND:
			iv.setVisibility(View.VISIBLE);
			iv.setBackgroundResource(R.drawable.lanzuan);
			break;
		case Contants.CROWN:
			iv.setVisibility(View.VISIBLE);
			iv.setBackgroundResource(R.drawable.huangguan);
			break;
		}
	}

	/**
	 * Maps each own-page row to its slot index and opens InfoActivity with it as "ITEM". Tapping
	 * row 5, for example, sends 4. Rows 1, 10 and 12 also place their current text in
	 * Contants.INFO first. The result comes back as request 102.
	 */
	@Override
	public void onClick(View v) {
		if (Contants.userRole == Contants.SILENT) {
			Toast.makeText(PageActivity.this,
					R.string.silentUser, Toast.LENGTH_SHORT).show();
		} else {
			// position starts at 0, so an id not matched below opens the editor for item 0.
			int position = 0;
			switch (v.getId()) {
			case R.id.other_page_edit_1:
				position = 0;
				Contants.INFO = mValues[0];
				break;

			case R.id.other_page_edit_3:
				position = 2;
				break;
			case R.id.other_page_edit_4:
				position = 3;
				break;
			case R.id.other_page_edit_5:
				position = 4;
				break;
			case R.id.other_page_edit_6:
				position = 5;
				break;
			case R.id.other_page_edit_7:
				position = 6;
				break;
			case R.id.other_page_edit_8:
				position = 7;
				break;
			case R.id.other_page_edit_9:
				position = 8;
				break;
			case R.id.other_page_edit_10:
				Contants.INFO = mValues[9];
				position = 9;
				break;
			case R.id.other_page_edit_11:
				position = 10;
				break;
			case R.id.other_page_edit_12:
				Contants.INFO = mValues[11];
				position = 11;
				break;
			case R.id.other_page_edit_13:
				position = 12;
				break;
			}

			Intent intent = new Intent(PageActivity.this, InfoActivity.class);
			intent.putExtra("ITEM", position);
			startActivityForResult(intent, 102);
		}
	}
	/**
	 * Renders the own page. Each filled slot sets its text and hides its edit icon; each empty
	 * slot shows the icon, so empty fields are marked as editable.
	 */
	void setSelfPage() {
		if (mValues[0].length() > 0) {
			pageText1.setText(mValues[0]);
			findViewById(R.id.person_page_edit_img1).setVisibility(View.INVISIBLE);	
		} else {
			findViewById(R.id.person_page_edit_img1).setVisibility(View.VISIBLE);	

		}
		if (mValues[1].length() > 0) {
			pageText2.setText(mValues[1]);
			findViewById(R.id.person_page_edit_img2).setVisibility(View.INVISIBLE);	

		}else{
			findViewById(R.id.person_page_edit_img2).setVisibility(View.VISIBLE);	

		}
		if (mValues[2].length() > 0) {
			pageText3.setText(mValues[2]);
		findViewById(R.id.person_page_edit_img3).setVisibility(View.INVISIBLE);	

	}else{
		findViewById(R.id.person_page_edit_img3).setVisibility(View.VISIBLE);	

	}
		if (mValues[3].length() > 0) {
			pageText4.setText(mValues[3]);
		findViewById(R.id.person_page_edit_img4).setVisibility(View.INVISIBLE);	

	}else{
		findViewById(R.id.person_page_edit_img4).setVisibility(View.VISIBLE);	

	}
		if (mValues[4].length() > 0) {
			pageText5.setText(mValues[4]);
		findViewById(R.id.person_page_edit_img5).setVisibility(View.INVISIBLE);	

	}else{
		findViewById(R.id.person_page_edit_img5).setVisibility(View.VISIBLE);	

	}
		if (mValues[5].length() > 0) {
			pageText6.setText(mValues[5]);
		findViewById(R.id.person_page_edit_img6).setVisibility(View.INVISIBLE);	

	}else{
		findViewById(R.id.person_page_edit_img6).setVisibility(View.VISIBLE);	

	}
		if (mValues[6].length() > 0) {
			pageText7.setText(mValues[6]);
		findViewById(R.id.person_page_edit_img7).setVisibility(View.INVISIBLE);	

	}else{
		findViewById(R.id.person_page_edit_img7).setVisibility(View.VISIBLE);	

	}
		if (mValues[7].length() > 0) {
			pageText8.setText(mValues[7]);
		findViewById(R.id.person_page_edit_img8).setVisibility(View.INVISIBLE);	

	}else{
		findViewById(R.id.person_page_edit_img8).setVisibility(View.VISIBLE);	

	}
		if (mValues[8].length() > 0) {
			pageText9.setText(mValues[8]);
		findViewById(R.id.person_page_edit_img9).setVisibility(View.INVISIBLE);	

	}else{
		findViewById(R.id.person_page_edit_img9).setVisibility(View.VISIBLE);	

	}
		if (mValues[9].length() > 0) {
			pageText10.setText(mValues[9]);
		findViewById(R.id.person_page_edit_img10).setVisibility(View.INVISIBLE);	

	}else{
		findViewById(R.id.person_page_edit_img10).setVisibility(View.VISIBLE);	

	}
		if (mValues[10].length() > 0) {
			pageText11.setText(mValues[10]);
		findViewById(R.id.person_page_edit_img11).setVisibility(View.INVISIBLE);	

	}else{
		findViewById(R.id.person_page_edit_img11).setVisibility(View.VISIBLE);	

	}
		if (mValues[11].length() > 0) {
			pageText12.setText(mValues[11]);
		findViewById(R.id.person_page_edit_img12).setVisibility(View.INVISIBLE);	

	}else{
		findViewById(R.id.person_page_edit_img12).setVisibility(View.VISIBLE);	

	}
		if (mValues[12].length() > 0) {
			pageText13.setText(mValues[12]);
		findViewById(R.id.person_page_edit_img13).setVisibility(View.INVISIBLE);	

	}else{
		findViewById(R.id.person_page_edit_img13).setVisibility(View.VISIBLE);	

	}
		
		selfPhotoPager = (ViewPager) findViewById(R.id.selfviewphoto);
		selfPageIcon = (RoundImageView) findViewById(R.id.selfpageicon);
		selfPhotoCount = (TextView) findViewById(R.id.self_photos_count);
		selfPhotoItemNum = (TextView) findViewById(R.id.self_photos_item_page);
		// The own page's counter works like the other page's: "1" and "/N", or "0" and "/0" with
		// no photos.
		selfPhotoCount
				.setText("/" + imageUrl.size());
		if (imageUrl.size() == 0) {
			selfPhotoItemNum.setText("0");
		} else {
			selfPhotoItemNum.setText("1");

		}

		int defaultIcon = 0;
		if (Contants.userGender == Contants.MAN) {
			defaultIcon = R.drawable.pageman;
		} else {
			defaultIcon = R.drawable.pagewomen;
		}
		Contants.imageLoader.defaultImage(defaultIcon).loadImage(
				Contants.userIcon == null || Contants.userIcon.trim().equals("")
						? "http://123" : Contants.userIcon,
				selfPageIcon, FIT_XY, FIT_XY);
		// Tapping the own avatar opens the same picker as the ll3 button, with the same
		// silent-user check.
		selfPageIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Contants.userRole == Contants.SILENT) {
					Toast.makeText(PageActivity.this,
							R.string.silentUser, Toast.LENGTH_SHORT).show();
				} else {
					ShowPickDialog();
				}
			}
		});
		// Own photos open the viewer with note 2 and request 101. Returning from it posts 1001,
		// which reloads the avatar.
		photoViews = new ImageView[imageUrl.size()];
		for (int i = 0; i < photoViews.length; i++) {
			photoViews[i] = new ImageView(PageActivity.this);
			final int index = i;
			photoViews[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PageActivity.this, ViewImageActivity.class);
					intent.putStringArrayListExtra("images", (ArrayList<String>) imageUrl);
					intent.putExtra("note", 2);
					intent.putExtra("page", index);
					intent.putExtra("gender", Contants.userGender);
					startActivityForResult(intent, 101);
				}
			});
		}


		selfPhotoPager.setAdapter(new ViewPhotoAdapter(photoViews, imageUrl, Contants.userGender));
		selfPhotoPager
				.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						selfPhotoItemNum.setText(position + 1 + "");
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		ImageView ima = (ImageView) findViewById(R.id.selfpageimage);
		// The own level is overwritten with the membership from the latest load. 0 hides the badge
		// and DIAMOND and CROWN choose theirs.
		Contants.userLevel = userLevel;
		switch (Contants.userLevel) {
		case 0:
			ima.setVisibility(View.INVISIBLE);
			break;
		case Contants.DIAMOND:
			ima.setVisibility(View.VISIBLE);
			ima.setBackgroundResource(R.drawable.lanzuan);
			break;
		case Contants.CROWN:
			ima.setVisibility(View.VISIBLE);
			ima.setBackgroundResource(R.drawable.huangguan);
			break;
		}

		// A header pull reloads the whole profile. A footer pull only scrolls up. Both mark the
		// refresh complete after a fixed 500 ms, whether or not the load has finished.
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.page_pull_refresh_view);
		mPullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						scrollviewUp();
						loadInfo(id);
						mPullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshView.onHeaderRefreshComplete();
								scrollviewUp();
							}
						}, 500);

					}
				});

		mPullToRefreshView
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						scrollviewUp();
						mPullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshView.onFooterRefreshComplete();
								scrollviewUp();
							}
						}, 500);
					}
				});
	}

	/**
	 * Hides rl2. addFriend calls this on every outcome: success, duplicate, other status, bad JSON
	 * and network error.
	 */
	private void hadAddFriend() {
		findViewById(R.id.rl2).setVisibility(View.GONE);
	}

	private PullToRefreshView mPullToRefreshView;
	/**
	 * These codes serve twice: as PageMoreDialog "note" extras and request codes, and as handler
	 * message codes. 100 starts loadPhoto and 200 renders the page.
	 */
	private final int OTHER_PAGE = 100;
	private final int SELF_PAGE_PHOTO = 200;
	private final int SELF_PAGE_ICON = 300;

	private ViewPager viewPhotoPager;
	/**
	 * The id of the profile owner, taken from the "ID" extra. Every request in this activity sends
	 * it as friendId or fid.
	 */
	public String id;
	public int page;
	public IMNewsAdapter imAdapter;//im好友fragment的adapter
	public RequestQueue mQueue;
	public ListView lv;
	public MyListView mListView;//爱聊好友fragment
	// 每页图片资源
	private ImageView[] photoViews;
	// 其他用户需要变化的textview
	private TextView aboutOther;
	// 其他用户头像
	private RoundImageView otherPageIcon;
	// 图片总数
	private TextView photoCount;
	// 当前第几张图
	private TextView photoItemNum;
	ImageView mEd;
	public ScrollView sv;
	/**
	 * Static camera output file: request 2 writes the capture here, and its result crops it.
	 */
	public static File filename;

	// 自己用的变量
	private ViewPager selfPhotoPager;
	private RoundImageView selfPageIcon;
	private TextView selfPhotoCount;
	private TextView selfPhotoItemNum;

	/**
	 * The profile's avatar URL after loadInfo rewrites the size suffix. addFriend stores it with
	 * the new friend.
	 */
	public String iconUrl;

	private List<Photo> photo;

	private RelativeLayout pageEdit1;
	private RelativeLayout pageEdit2;
	private RelativeLayout pageEdit3;
	private RelativeLayout pageEdit4;
	private RelativeLayout pageEdit5;
	private RelativeLayout pageEdit6;
	private RelativeLayout pageEdit7;
	private RelativeLayout pageEdit8;
	private RelativeLayout pageEdit9;
	private RelativeLayout pageEdit10;

	private RelativeLayout pageEdit11;
	private RelativeLayout pageEdit12;
	private RelativeLayout pageEdit13;

	// 个人中心的信息
	private TextView pageText1;
	private TextView pageText2;
	private TextView pageText3;
	private TextView pageText4;
	private TextView pageText5;
	private TextView pageText6;
	private TextView pageText7;
	private TextView pageText8;
	private TextView pageText9;
	private TextView pageText10;
	private TextView pageText11;
	private TextView pageText12;
	private TextView pageText13;

	private static String[] mValues;
	/**
	 * Filled by loadPhoto, which clears it first. Its size sets the photo counter and the number
	 * of pager views.
	 */
	private List<String> imageUrl;
	/**
	 * Result codes for block and report. Any other status sends 2, which the handler ignores.
	 */
	private final int ZUZHI_JUBAO_SUCCESS = 1;
	private final int ZUZHI_JUBAO_FAIL = 0;
	private ViewUtil viewUtil;

	int[] menu_image_array = { R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher };

	String iconFilePathString;

	/**
	 * The "membership" value from the last loadInfo. Both render methods copy it into a global
	 * level.
	 */
	private int userLevel;

	/**
	 * This handler is created with the activity on the main thread, so its messages, including
	 * those posted from worker threads, are handled on the UI thread. Codes: 0 and 1 show toasts,
	 * 100 loads photos, 1005 and 200 render the page, 1001 reloads the own avatar, 1003 retries
	 * the load and 1004 confirms a favourite.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(PageActivity.this,
						getResources().getString(R.string.infofailure), Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(PageActivity.this,
						getResources().getString(R.string.infosuccess), Toast.LENGTH_SHORT)
						.show();
				break;
			case OTHER_PAGE:
				loadPhoto(id);
				break;
			case 1005:
				// A failed album load: the page is rendered without its photos.
				Toast.makeText(PageActivity.this, R.string.loadalumerror, Toast.LENGTH_SHORT).show();
			case SELF_PAGE_PHOTO:
				dialog.dismiss();
				if (page == 1) {
					setOtherPage();
					scrollviewUp();
				} else if (page == 0) {
					setSelfPage();
					scrollviewUp();
				}
				break;
			case 1001:
				// Reloads the own avatar from Contants.userIcon with a gender default, then asks
				// viewUtil to update its head view. Both album returns and successful uploads lead
				// here.
				int defaultIcon = 0;
				if (Contants.userGender == Contants.MAN) {
					defaultIcon = R.drawable.pageman;
				} else {
					defaultIcon = R.drawable.pagewomen;
				}
				Contants.imageLoader.defaultImage(defaultIcon).loadImage(
						Contants.userIcon == null
								|| Contants.userIcon.trim().equals("") ? "http://123"
								: Contants.userIcon, selfPageIcon, FIT_XY, FIT_XY);
				viewUtil.updateHead();
				break;
			case 1003:
				loadInfo(id);
				break;
			case 1004:
				Toast.makeText(PageActivity.this,
						getResources().getString(R.string.photosuccess), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};
	public Activity activity = this;
	public List<User> userList = new ArrayList<User>();
	private TextView tv_msg_num;

	/**
	 * Loading a profile is a chain of steps. This request fills mValues and posts OTHER_PAGE
	 * (100). The handler then calls loadPhoto, which posts SELF_PAGE_PHOTO (200), or 1005 when the
	 * album fails. Only those messages dismiss the loading dialog and render the page.
	 */
	void loadInfo(String id) {
		// The ids go in the query string of a POST with no body. category is fixed at 1.
		String address = Contants.SERVER + "user/base?friendId="+ id
				+"&userId="+ Contants.userID+"&category=1";
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(PageActivity.this);
		}
		dialog = DIYLoadingDialgo.createLoadingDialog(activity,
				R.string.loading);
		dialog.show();
		// A network error dismisses the dialog and posts 1003 5 s later, which calls loadInfo
		// again. There is no retry count; onDestroy drops a pending 1003.
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dialog.dismiss();
				handler.sendEmptyMessageDelayed(1003, 5 * 1000);
			}
		};
		try {
			mQueue.add(new JsonObjectRequest(Method.POST,
					address, null, new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject json) {
							try {
								// "data" is read before "status". A response without "data"
								// therefore goes to the catch, which only dismisses the dialog,
								// even when the status carries an error message.
								JSONObject data = json.getJSONObject("data");
								int status = json.getInt("status");
								if (status == 1) {
										// This local shadows the parameter. Comparing the returned
										// id with the logged-in id decides whether the avatar URL
										// is stored as the user's own icon or as the friend's.
										String id = data.getString("id");
										mValues[0] = data.getString("name");
										mValues[2] = data.getString("age");
										mValues[8] = data
												.getString("country");
										// MAN maps to the man string and WOMAN to the woman
										// string. Any other value leaves mValues[1] as it was.
										Contants.friendGender = data.getInt("gender");
										if (Contants.friendGender == Contants.MAN) {
											mValues[1] = getResources().getString(
													R.string.man);
										}
										if (Contants.friendGender == Contants.WOMAN) {
											mValues[1] = getResources().getString(
													R.string.woman);
										}
										int height = data.getInt("height");
										String[] heightString = getResources()
												.getStringArray(R.array.heigh);

										// -1 marks an unset field and leaves the slot empty. Any
										// other value indexes the resource array: height 3 shows
										// heigh[3]. Weight, sexuality, education, income and
										// relationship follow the same rule.
										if (height == -1) {
											mValues[5] = "";
										} else {
											mValues[5] = heightString[height];
										}
										// Each "_i" followed by digits becomes "_i80":
										// ".../a_i200.jpg" loads as ".../a_i80.jpg".
										iconUrl = data.getString("icon").replaceAll(
												"_i\\d+", "_i80");
										
										if (id.equals(Contants.userID)) {
											Contants.userIcon = iconUrl;
										}else {
											Contants.friendIcon = iconUrl;
										}
										int weight = data.getInt("weight");
										String[] weightString = getResources()
												.getStringArray(R.array.weight);
										if (weight == -1) {
											mValues[4] = "";
										} else {
											mValues[4] = weightString[weight];
										}
										int interest = data.getInt("sexuality");
										String[] sexuality = getResources()
												.getStringArray(R.array.interest);
										if (interest == -1) {
											mValues[6] = "";
										} else {
											mValues[6] = sexuality[interest];
										}
										mValues[0] = data.getString("about");
										mValues[9] = data.getString("city");
										mValues[11] = data.getString("work");
										int education = data.getInt("education");
										String[] educationString = getResources()
												.getStringArray(R.array.edcuation);
										if (education == -1) {
											mValues[10] = "";
										} else {
											mValues[10] = educationString[education];
										}
										int income = data.getInt("income");
										String[] incomeString = getResources()
												.getStringArray(R.array.icome);
										if (income == -1) {
											mValues[12] = "";
										} else {
											mValues[12] = incomeString[income];
										}
										userLevel = data.getInt("membership");

										String language = data
												.getString("language");
										// The language code is matched by its position in codes, so
										// R.array.language must list names in the same order. For
										// example, "ja" is at index 3 and picks lang[3]. A code
										// that is not in the list leaves mValues[3] unchanged.
										if (!"".equals(language)) {
											String[] codes = { "zh", "zh-TW",
													"en", "ja", "ko", "de",
													"es", "fr", "it", "nl", "pt",
													"ru" };
											String[] lang = getResources()
													.getStringArray(R.array.language);
											for (int i = 0; i < codes.length; i++) {
												if (codes[i].equals(language)) {
													mValues[3] = lang[i];
												}
											}
										}

										int marriage = data
												.getInt("relationship");
										String[] relationship = getResources()
												.getStringArray(R.array.marriages);

										if (marriage == -1) {
											mValues[7] = "";
										} else {
											mValues[7] = relationship[marriage];
										}
										// Only this success path moves on to the photos, and the
										// loading dialog stays up until the photo step finishes.
										handler.sendEmptyMessage(OTHER_PAGE);
								}else if(status == 500){
									// For both non-success branches, the server's "info" text is
									// shown and the dialog dismissed; no retry is scheduled.
									Toast.makeText(PageActivity.this, data.getString("info"), Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}else {
									Toast.makeText(PageActivity.this, data.getString("info"), Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								} 
							} catch (JSONException e) {
								dialog.dismiss();
							}
						}
					}, errorListener));
			mQueue.start();
		}
		catch (Exception e) {
		}
	}

	/**
	 * The broadcast receiver is registered on every start and unregistered in onStop, so
	 * new-message updates arrive only while the page is visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (Contants.userID == null) {
			Intent intent = new Intent(PageActivity.this, SplashActivity.class);
			startActivity(intent);
			// Without a logged-in id, onCreate skipped all setup, so the activity is replaced by
			// the splash screen.
			finish();
		} else{
			broadcastReceiver = new MyBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action.send.msg");
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (broadcastReceiver != null){
			unregisterReceiver(broadcastReceiver);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(1003);
	}

	/**
	 * Fetches every album of the profile and flattens all their photos, in order, into imageUrl
	 * and a Photo list. The Photo list is published to Contants.listPhoto.
	 */
	public void loadPhoto(String id) {
		String address = Contants.SERVER + "album/get";
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(PageActivity.this);
		}
		mQueue.add(new JsonObjectRequest(Method.POST,
				address+"?friendId="+ id +"&userId="+ Contants.userID, null,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// Status 1 fills the photos. Any other status, a JSON error and a
							// network error show loadalumerror and render the page without them.
							switch (response.getInt("status")) {
							case 1:
								JSONArray albums = response.getJSONArray("data");
								photo = new ArrayList<Photo>();
								// Clearing first means a reload after a header pull or an edit
								// does not append duplicate URLs.
								imageUrl.clear();
								for (int i = 0; i < albums.length(); i++) {
									JSONObject json = albums.getJSONObject(i);
									JSONArray photos = json.getJSONArray("photos");
									String albumIndex = json.getString("id");
									for (int j = 0; j < photos.length(); j++) {
										JSONObject obj = photos.getJSONObject(j);
										String photoId = obj.getString("id");
										String description = "";
										// Each "_p" followed by digits becomes "_p0": "x_p640.jpg"
										// is stored as "x_p0.jpg". Each Photo keeps its album id,
										// and its description is always empty.
										String url = obj.getString("url").replaceAll("_p\\d+",
												"_p0");
										imageUrl.add(url);
										photo.add(new Photo(photoId, description, url, albumIndex));
									}
								}
								
								Contants.listPhoto = photo;
								handler.sendEmptyMessage(SELF_PAGE_PHOTO);
								break;
							default:
								handler.sendEmptyMessage(1005);
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1005);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(1005);
					}
				}));
		mQueue.start();
	}

	/**
	 * Refreshes the IM list and the message badge when the page returns. It also restores the menu
	 * position that onPause saved through viewUtil.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateIM();
		viewUtil.updateMsgNum();
		viewUtil.setPosition();
	}

	@Override
	protected void onPause() {
		viewUtil.getPosition();
		super.onPause();
	}

	/**
	 * 阻止该用户
	 * 
	 * @param type
	 *            类型
	 */
	public void zuZhi(final int type) {
		String path = Contants.SERVER + "manage/Stop";
		// The target is this page's id. Status 1 posts ZUZHI_JUBAO_SUCCESS (1), which shows the
		// success toast. Other statuses post 2, which the handler ignores. A failed or unreadable
		// answer posts ZUZHI_JUBAO_FAIL (0), the failure toast.
		final String requestData = "type=" + type + "&friendId="
				+ id + "&userId=" + Contants.userID
				+ "&category=1&token=" + Contants.token;
		new Thread() {
			@Override
			public void run() {
				// HttpUtil is called on a new thread, so the UI thread does not wait for the
				// request. The result reaches the UI only through handler messages.
				String jsonData = HttpUtil.visitHttpByPost(path, requestData);
				try {
					JSONObject result = new JSONObject(jsonData);
					int status = result.getInt("status");
					switch (status) {
					case 1:
						handler.sendEmptyMessage(ZUZHI_JUBAO_SUCCESS);
						break;
					default:
						handler.sendEmptyMessage(2);
						break;
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(ZUZHI_JUBAO_FAIL);
				}
			}
		}.start();
	}

	// 举报该用户
	public void juBao() {
		String path = Contants.SERVER + "manage/Report";
		// As in zuZhi, the target is this page's id, status 1 shows success and a failed or
		// unreadable answer shows failure.
		final String requestData = "friendId=" + id + "&userId="
				+ Contants.userID + "&category=1&token="
				+ Contants.token;
		new Thread() {
			@Override
			public void run() {
				String jsonData = HttpUtil.visitHttpByPost(path, requestData);
				try {
					JSONObject result = new JSONObject(jsonData);
					int status = result.getInt("status");
					switch (status) {
					case 1:
						handler.sendEmptyMessage(ZUZHI_JUBAO_SUCCESS);
						break;
					default:
						handler.sendEmptyMessage(2);
						break;
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(ZUZHI_JUBAO_FAIL);
				}
			}
		}.start();
	}

	// 更新im
	private void updateIM() {
		UserDao dao = new UserDao(Contants.context);
		userList = dao.selectLeastUser();
		if (userList.size() > 0) {
			if (tv_msg_num != null) {
				if (Contants.msgSum > 0) {
					tv_msg_num.setVisibility(View.VISIBLE);
					tv_msg_num.setText(Contants.msgSum + "");
				} else {
					tv_msg_num.setVisibility(View.GONE);
				}
			}
			if (imAdapter != null) {
				imAdapter.updateUI(userList);
			}
		}
	}

	private BroadcastReceiver broadcastReceiver;
	// 监听广播
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.send.msg")) {//新消息
				updateIM();
				viewUtil.updateMsgNum();
			}

		}
	}
	/**
	 * Routes every result. 1 is a gallery pick that goes to cropping. 2 is a camera capture into
	 * filename that goes to cropping. 3 is the finished crop, which is uploaded. 4 carries a
	 * bitmap in the "data" extra, which is uploaded as an album photo. 101 reloads the avatar and
	 * 102 may reload the profile. The three menu codes read Contants.noteDialogSelect.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			// The gallery case checks data instead, because a cancelled pick returns no data.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(filename));
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				setPicToView(data);
			}
			break;
		case 4:
			if (data != null) {
				setPicView(data);
			}
			break;
		case OTHER_PAGE:
			switch (Contants.noteDialogSelect) {
			case 1:
				Intent intent = new Intent(PageActivity.this, AblumActivity.class);
				intent.putExtra("id",id);
				intent.putExtra("page", page);
				startActivity(intent);
				break;
			case 2:
				juBao();
				break;
			case 3:
				zuZhi(1);
				break;
			}
			// The shared choice is reset after each menu result, so a later menu closed without a
			// choice does not repeat the old action.
			Contants.noteDialogSelect = 0;
			break;
		case 101:
			handler.sendEmptyMessage(1001);
			break;
		case 102:
			// The profile is reloaded only when the global update flag is 1; the flag is then
			// cleared.
			if (Contants.ifUpdateInfo == 1) {
				loadInfo(id);
				Contants.ifUpdateInfo = 0;
			}
			break;
		case SELF_PAGE_PHOTO:
			switch (Contants.noteDialogSelect) {
			case 1:
				Intent selfPhoto = new Intent(PageActivity.this, PreviewActivity.class);
				selfPhoto.putExtra("mIndex", "1");
				selfPhoto.putExtra("type", 1);
				startActivity(selfPhoto);
				break;
			case 2:
				Intent selfPhoto1 = new Intent(PageActivity.this, PreviewActivity.class);
				selfPhoto1.putExtra("mIndex", "1");
				selfPhoto1.putExtra("type", 2);
				startActivity(selfPhoto1);
				break;
			}
			Contants.noteDialogSelect = 0;
			break;
		case SELF_PAGE_ICON:
			switch (Contants.noteDialogSelect) {
			case 1:
				Intent intentPic = new Intent(Intent.ACTION_PICK, null);
				intentPic.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// A gallery pick returns here as request 1 and goes on to cropping.
				startActivityForResult(intentPic, 1);

				break;
			case 2:
				Intent intentCame = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its image to filename, so the request 2 result crops that file
				// and not any returned data.
				intentCame.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filename));
				startActivityForResult(intentCame, 2);
				break;
			}
			Contants.noteDialogSelect = 0;
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(iconFilePathString)));
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 3);
	}

	/**
	 * 上传裁剪之后的头像
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		if (picdata != null) {
			UploadHead.uploadIcon(activity, handler, iconFilePathString);
		}
	}

	/**
	 * Uploads the bitmap from the result's "data" extra. Without extras nothing happens.
	 */
	private void setPicView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			uploadPic(photo);

		}
	}

	public File photoFile;

	/**
	 * Saves the bitmap to photo.jpg in the image cache and uploads it as album "1". If writing the
	 * file fails, the request is still sent, without the "icon" part.
	 */
	void uploadPic(Bitmap pic) {
		RequestParams params = new RequestParams();
		params.put("userId", Contants.userID);
		params.put("albumId", "1");
		params.put("category", "1");
		if(pic!=null){
			photoFile = new File(ImageUtil.getImgCacheUrl()
					.concat("photo.jpg"));
			try {
				FileOutputStream fos = new FileOutputStream(photoFile);
				// Bitmaps over 3 MB are written at quality 60.
				pic.compress(Bitmap.CompressFormat.PNG, pic.getByteCount() > 3 * 1024 * 1024 ? 60 : 100, fos);
				fos.flush();
				fos.close();
				if (photoFile != null) {
					params.put("icon", photoFile);
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String address =Contants.SERVER_PHOTO + "album/upload2";
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(address, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					int status = response.getInt("status");
					switch (status) {
					case 1:
						Toast.makeText(
								activity,
								activity.getResources().getString(
										R.string.infosuccess), Toast.LENGTH_SHORT).show();
						// A successful upload shows a toast and posts 1001, which reloads the own
						// avatar. A non-success status, bad JSON or a network failure shows the
						// add-error toast.
						handler.sendEmptyMessage(1001);
						break;
					default:
						Toast.makeText(
								activity,
								activity.getResources().getString(
										R.string.adderror), Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.adderror), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				Toast.makeText(
						activity,
						activity.getResources().getString(R.string.adderror),
						Toast.LENGTH_SHORT).show();
				super.onFailure(e, errorResponse);
			}
		});

	}

	/**
	 * Asks the server to add this profile as a friend and, on status 1, stores the returned friend
	 * in the local database. active true is stored as "1" and false as "0". mQueue must already
	 * exist; onCreate creates it.
	 */
	public void addFriend() {
		String address = Contants.SERVER + "friend_add";
		mQueue.add(new JsonObjectRequest(Method.POST, address
				+ "?id=" + Contants.userID + "&fid="
				+ id, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					int status = response.getInt("status");
					switch (status) {
					case 1:
						String fid = response.getString("fid");
						String lastContent = response
								.getString("lastContent");
						String fname = response.getString("name");
						boolean active = response.getBoolean("active");
						String act = "0";
						if (active) {
							act = "1";
						}
						// 存储数据库
						new UserDao(getApplicationContext())
								.insertUser(new User(fid, fname, null,
										String.valueOf(iconUrl), act,
										lastContent, null, 0));
						Toast.makeText(
								PageActivity.this,
								getResources().getString(
										R.string.addfriend),
								Toast.LENGTH_SHORT).show();
						hadAddFriend();
						break;
					// Status 2 shows the "already added" toast. Any other status shows the
					// server's "info" text. Every branch then hides the add row.
					case 2:
						Toast.makeText(
								PageActivity.this,
								getResources().getString(
										R.string.addagain),
								Toast.LENGTH_SHORT).show();
						hadAddFriend();
						break;
					default:
						String info = response.getString("info");
						Toast.makeText(PageActivity.this, info,
								Toast.LENGTH_SHORT).show();
						hadAddFriend();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hadAddFriend();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(
						PageActivity.this,
						getResources().getString(
								R.string.errorloginother),
						Toast.LENGTH_SHORT).show();
				hadAddFriend();
			}
		}));
		mQueue.start();
	}

}
