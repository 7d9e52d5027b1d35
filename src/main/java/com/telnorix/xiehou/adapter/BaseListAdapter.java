package com.telnorix.xiehou.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.telnorix.xiehou.Contants;

import java.util.List;

/** 列表 adapter 的公共部分: the data, the context and the icon loading. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected List<T> list;
	protected Context context;

	public BaseListAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/** 换数据并刷新 */
	protected void setList(List<T> list) {
		this.list = list;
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

	/** 头像: the default first, an empty url becomes "http://123" as the screens do */
	protected static void loadIcon(ImageView iv, String url, int defaultRes) {
		Contants.imageLoader.defaultImage(defaultRes).loadImage(
				url == null || url.trim().equals("") ? "http://123" : url, iv, ScaleType.FIT_XY, ScaleType.FIT_XY);
	}
}
