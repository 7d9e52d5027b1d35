/*
 * Shared base for the list adapters. It holds the current list and a Context, answers count, item
 * and id from the list, and offers iconRow, which inflates or reuses a row and fills in its icon
 * and name. Subclasses write only getView, usually calling iconRow first and then setting their
 * own extra views.
 */
package com.telnorix.xiehou.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.telnorix.xiehou.Contants;
import com.telnorix.xiehou.R;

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
	public void update(List<T> list) {
		// The list is kept by reference; notifyDataSetChanged makes the view call getView again
		// for the new data.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// list must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across update.
		return position;
	}

	/** a row with icon (iv_icon) and name (tv_name); others fill in the rest */
	protected View iconRow(View convertView, int layout, String url, int defaultRes, String name) {
		// Reused rows keep their old contents, so every view set below must be set on every call.
		if (convertView == null) {
			convertView = View.inflate(context, layout, null);
		}
		loadIcon((ImageView) convertView.findViewById(R.id.iv_icon), url, defaultRes);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
		return convertView;
	}

	/** 头像: the default first, an empty url becomes "http://123" as the screens do */
	private static void loadIcon(ImageView iv, String url, int defaultRes) {
		Contants.imageLoader.defaultImage(defaultRes).loadImage(
				url == null || url.trim().equals("") ? "http://123" : url, iv, ScaleType.FIT_XY, ScaleType.FIT_XY);
	}
}
