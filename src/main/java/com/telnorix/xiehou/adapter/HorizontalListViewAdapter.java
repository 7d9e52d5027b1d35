package com.telnorix.xiehou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.telnorix.xiehou.Contants;
import com.telnorix.xiehou.R;
import com.telnorix.xiehou.bean.Encounter;

import java.util.ArrayList;
import java.util.List;

/**
 * 邂逅墙 (MainActivity's horizontal list): icon and name of each Encounter.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Encounter> list;

	public HorizontalListViewAdapter(Context context, List<Encounter> list) {
		this.context = context;
		this.list = list != null ? list : new ArrayList<Encounter>();
	}

	/** 换数据并刷新 */
	public void updateDate(List<Encounter> list) {
		this.list = list != null ? list : new ArrayList<Encounter>();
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
			convertView = View.inflate(context, R.layout.item_wall, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Encounter e = list.get(position);
		String url = e.getIconUrl();
		// 墙上是异性: the default picture is the other gender's, as on PageActivity
		Contants.imageLoader
				.defaultImage(Contants.userGender == Contants.WOMAN ? R.drawable.pageman : R.drawable.pagewomen)
				.loadImage(url == null || url.trim().equals("") ? "http://123" : url,
						holder.icon, ScaleType.FIT_XY, ScaleType.FIT_XY);
		holder.name.setText(e.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
