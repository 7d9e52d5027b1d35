/*
 * Keeps the views of one screen's side panels so later calls can refresh them without looking them
 * up again. getLeftView inflates the menu and fills it at once from Contants. After that,
 * updateHead and updateMsgNum redraw from whatever Contants holds when they are called, so callers
 * change Contants first. getRightView binds the IM list, whose scroll row getPosition saves and
 * setPosition restores across pause and resume.
 */
package com.telnorix.xiehou.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telnorix.xiehou.Contants;
import com.telnorix.xiehou.R;
import com.telnorix.xiehou.activity.PageActivity;
import com.telnorix.xiehou.adapter.IMNewsAdapter;

/**
 * The two side panels of a screen: the left menu (own icon, name, unread count) and the right
 * IM panel (the contact list). Every method does nothing until its panel has been made.
 */
public class ViewUtil {
	private ImageView ivHead;
	private TextView tvName;
	private TextView tvMsg;
	private ListView imList;
	/** IM 列表位置, kept in onPause */
	private int position;

	/** 左侧菜单 */
	public View getLeftView(final Activity activity, final SlidingMenu slidingMenu) {
		View view = View.inflate(activity, R.layout.menu_left, null);
		ivHead = (ImageView) view.findViewById(R.id.iv_head);
		tvName = (TextView) view.findViewById(R.id.tv_head_name);
		tvMsg = (TextView) view.findViewById(R.id.tv_left_msg);
		// 点头像或名字进入自己的主页
		OnClickListener toPage = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the menu, without animation, before the page is started.
				slidingMenu.showContent(false);
				Intent intent = new Intent(activity, PageActivity.class);
				// userID is read at click time, so an id changed after the menu was built is still
				// used.
				intent.putExtra("ID", Contants.userID);
				activity.startActivity(intent);
			}
		};
		ivHead.setOnClickListener(toPage);
		tvName.setOnClickListener(toPage);
		// Fills the new views at once rather than waiting for a later refresh.
		updateHead();
		updateMsgNum();
		return view;
	}

	/** 右侧 IM 面板: the inflated act_right_im that holds the adapter's list */
	public View getRightView(Activity activity, IMNewsAdapter adapter) {
		// The list comes from the adapter. getRootView climbs to the top of its hierarchy, so the
		// list must already sit in its panel layout, or the list itself is returned.
		imList = adapter.getListView();
		imList.setAdapter(adapter);
		return imList.getRootView();
	}

	/** 刷新头像和名字 */
	public void updateHead() {
		if (ivHead == null) {
			return;
		}
		// defaultImage picks the placeholder by gender and changes the shared loader for later
		// callers too. A null or blank icon is swapped for a fixed url, so loadImage always gets
		// past its null check and sets the tag.
		Contants.imageLoader
				.defaultImage(Contants.userGender == Contants.MAN ? R.drawable.pageman : R.drawable.pagewomen)
				.loadImage((Contants.userIcon != null && !Contants.userIcon.trim().equals("")) ? Contants.userIcon : "http://123",
						ivHead, ScaleType.FIT_XY, ScaleType.FIT_XY);
		tvName.setText(Contants.userName);
	}

	/** 未读消息数, hidden at 0 */
	public void updateMsgNum() {
		if (tvMsg == null) {
			return;
		}
		if (Contants.msgSum > 0) {
			// Concatenation makes a String; setText with a bare int would look up a string
			// resource instead.
			tvMsg.setText(Contants.msgSum + "");
			tvMsg.setVisibility(View.VISIBLE);
		} else {
			tvMsg.setVisibility(View.GONE);
		}
	}

	/** 记住 IM 列表位置 (onPause) */
	public void getPosition() {
		if (imList != null) {
			// Only the first visible row is kept, not its pixel offset, so a restore brings that
			// row to the top edge.
			position = imList.getFirstVisiblePosition();
		}
	}

	/** 恢复 IM 列表位置 (onResume) */
	public void setPosition() {
		if (imList != null) {
			imList.setSelection(position);
		}
	}
}
