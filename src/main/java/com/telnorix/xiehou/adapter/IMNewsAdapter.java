/*
 * Shows the chat contact list. Each row gets its icon and name from iconRow, then the last message
 * and an unread badge. The constructor also takes over the list view's item clicks. A tap copies
 * the contact's id, name and icon into the Contants friend fields before starting ChatActivity, so
 * those fields hold that contact when the chat screen opens.
 */
package com.telnorix.xiehou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.telnorix.xiehou.Contants;
import com.telnorix.xiehou.R;
import com.telnorix.xiehou.activity.ChatActivity;
import com.telnorix.xiehou.bean.User;
import com.telnorix.xiehou.widget.MyListView;

import java.util.List;

/**
 * IM 联系人列表 (the right panel, act_right_im's lv_im_contacts): icon, name, last message and
 * unread count. Tapping a contact opens ChatActivity with that friend.
 */
public class IMNewsAdapter extends BaseListAdapter<User> {
	private MyListView listView;

	public IMNewsAdapter(List<User> list, MyListView listView, Context context) {
		super(list, context);
		this.listView = listView;
		// 点击联系人进入聊天
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the list view's adapter, so it returns the User
				// from the list held at tap time.
				User user = (User) parent.getItemAtPosition(position);
				Contants.friendId = user.getId();
				Contants.friendName = user.getName();
				Contants.friendIcon = user.getIconUrl();
				// The friend fields are set before the start, so they are already in place when
				// the chat screen opens.
				IMNewsAdapter.this.context.startActivity(new Intent(IMNewsAdapter.this.context, ChatActivity.class));
			}
		});
	}

	/** 换数据并刷新 */
	public void updateUI(List<User> list) {
		update(list);
	}

	/** the list view this adapter was made for (ViewUtil puts its root in the menu) */
	public MyListView getListView() {
		return listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User user = list.get(position);
		// 默认头像: by the contact's gender, else the other gender's
		int def;
		// Gender "1" gives the man picture and "2" the woman picture; any other value, such as
		// null, falls back to the picture for the gender opposite the signed-in user.
		if ("1".equals(user.getGender())) {
			def = R.drawable.pageman;
		} else if ("2".equals(user.getGender())) {
			def = R.drawable.pagewomen;
		} else {
			def = Contants.userGender == Contants.WOMAN ? R.drawable.pageman : R.drawable.pagewomen;
		}
		View row = iconRow(convertView, R.layout.item_im, user.getIconUrl(), def, user.getName());
		((TextView) row.findViewById(R.id.tv_content)).setText(user.getLastContent());
		// 未读数, hidden at 0
		TextView unread = (TextView) row.findViewById(R.id.tv_unread);
		// An unread count of 3 shows "3", while 0 or a negative count hides the badge. Both
		// branches set visibility because rows are reused.
		if (user.getUnread() > 0) {
			unread.setText(user.getUnread() + "");
			unread.setVisibility(View.VISIBLE);
		} else {
			unread.setVisibility(View.GONE);
		}
		return row;
	}
}
