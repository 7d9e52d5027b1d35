package com.telnorix.xiehou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnorix.xiehou.R;
import com.telnorix.xiehou.bean.OnlineInfo;

import java.util.List;

/**
 * 在线用户宫格 (MainActivity's grid view): icon and name.
 */
public class GridAdapter extends BaseListAdapter<OnlineInfo> {
	public GridAdapter(List<OnlineInfo> list, Context context, GridView gridView) {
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
			convertView = View.inflate(context, R.layout.item_grid, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OnlineInfo info = list.get(position);
		loadIcon(holder.icon, info.getIconUrl(), "1".equals(info.getGender()) ? R.drawable.pageman : R.drawable.pagewomen);
		holder.name.setText(info.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
