package com.telnorix.xiehou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.telnorix.xiehou.Contants;
import com.telnorix.xiehou.R;
import com.telnorix.xiehou.bean.OnlineInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线用户宫格 (MainActivity's grid view): icon and name.
 */
public class GridAdapter extends BaseAdapter {
	private List<OnlineInfo> list;
	private Context context;
	private GridView gridView;

	public GridAdapter(List<OnlineInfo> list, Context context, GridView gridView) {
		this.list = list != null ? list : new ArrayList<OnlineInfo>();
		this.context = context;
		this.gridView = gridView;
	}

	/** 换数据并刷新 */
	public void update(List<OnlineInfo> list) {
		this.list = list != null ? list : new ArrayList<OnlineInfo>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
		String url = info.getIconUrl();
		Contants.imageLoader
				.defaultImage("1".equals(info.getGender()) ? R.drawable.pageman : R.drawable.pagewomen)
				.loadImage(url == null || url.trim().equals("") ? "http://123" : url,
						holder.icon, ScaleType.FIT_XY, ScaleType.FIT_XY);
		holder.name.setText(info.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
