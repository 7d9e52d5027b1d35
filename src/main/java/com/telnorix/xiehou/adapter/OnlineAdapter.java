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

	/** 换数据并刷新 */
	public void update(List<OnlineInfo> list) {
		setList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_online, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.level = (ImageView) convertView.findViewById(R.id.iv_level);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.country = (TextView) convertView.findViewById(R.id.tv_country);
			holder.online = (TextView) convertView.findViewById(R.id.tv_online);
			holder.about = (TextView) convertView.findViewById(R.id.tv_about);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OnlineInfo info = list.get(position);
		loadIcon(holder.icon, info.getIconUrl(), "1".equals(info.getGender()) ? R.drawable.pageman : R.drawable.pagewomen);
		holder.name.setText(info.getName());
		holder.age.setText(info.getAge());
		holder.country.setText(info.getCountry());
		holder.about.setText(info.getAbout());
		// 会员标志: 1 钻石, 2 皇冠
		if ("1".equals(info.getLevel())) {
			holder.level.setImageResource(R.drawable.lanzuan);
			holder.level.setVisibility(View.VISIBLE);
		} else if ("2".equals(info.getLevel())) {
			holder.level.setImageResource(R.drawable.huangguan);
			holder.level.setVisibility(View.VISIBLE);
		} else {
			holder.level.setVisibility(View.GONE);
		}
		holder.online.setVisibility(info.getActive() == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		ImageView level;
		TextView name;
		TextView age;
		TextView country;
		TextView online;
		TextView about;
	}
}
