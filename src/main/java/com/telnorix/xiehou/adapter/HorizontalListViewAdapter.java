package com.telnorix.xiehou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnorix.xiehou.Contants;
import com.telnorix.xiehou.R;
import com.telnorix.xiehou.bean.Encounter;

import java.util.List;

/**
 * 邂逅墙 (MainActivity's horizontal list): icon and name of each Encounter.
 */
public class HorizontalListViewAdapter extends BaseListAdapter<Encounter> {
	public HorizontalListViewAdapter(Context context, List<Encounter> list) {
		super(list, context);
	}

	/** 换数据并刷新 */
	public void updateDate(List<Encounter> list) {
		setList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_wall, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Encounter e = list.get(position);
		// 墙上是异性: the default picture is the other gender's, as on PageActivity
		loadIcon(holder.icon, e.getIconUrl(), Contants.userGender == Contants.WOMAN ? R.drawable.pageman : R.drawable.pagewomen);
		holder.name.setText(e.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
