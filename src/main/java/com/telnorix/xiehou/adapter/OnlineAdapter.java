/*
 * Fills each online-user row. iconRow sets the icon and name, and then age, country, about, a
 * membership badge and an online mark are set.
 */
package com.telnorix.xiehou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnorix.xiehou.R;
import com.telnorix.xiehou.bean.OnlineInfo;

import java.util.List;

/**
 * 在线用户列表 (MainActivity's list view): icon, name, age, country, badge, online mark, about.
 */
public class OnlineAdapter extends BaseListAdapter<OnlineInfo> {
	public OnlineAdapter(List<OnlineInfo> list, ListView listView, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnlineInfo info = list.get(position);
		// The default picture comes from the row's own gender: "1" gives the man picture, anything
		// else the woman picture.
		View row = iconRow(convertView, R.layout.item_online, info.getIconUrl(),
				"1".equals(info.getGender()) ? R.drawable.pageman : R.drawable.pagewomen, info.getName());
		((TextView) row.findViewById(R.id.tv_age)).setText(info.getAge());
		((TextView) row.findViewById(R.id.tv_country)).setText(info.getCountry());
		((TextView) row.findViewById(R.id.tv_about)).setText(info.getAbout());
		// 会员标志: 1 钻石, 2 皇冠
		ImageView level = (ImageView) row.findViewById(R.id.iv_level);
		// Level is a string: "1" shows the diamond badge, "2" the crown, and anything else (null
		// included) hides it. Each branch sets visibility because rows are reused.
		if ("1".equals(info.getLevel())) {
			level.setImageResource(R.drawable.lanzuan);
			level.setVisibility(View.VISIBLE);
		} else if ("2".equals(info.getLevel())) {
			level.setImageResource(R.drawable.huangguan);
			level.setVisibility(View.VISIBLE);
		} else {
			level.setVisibility(View.GONE);
		}
		// Only active == 1 shows the online mark; 0 or any other value hides it.
		row.findViewById(R.id.tv_online).setVisibility(info.getActive() == 1 ? View.VISIBLE : View.GONE);
		return row;
	}
}
