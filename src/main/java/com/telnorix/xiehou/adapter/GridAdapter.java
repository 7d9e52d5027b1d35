/*
 * Fills grid cells for online users with icon and name through iconRow. It uses the man default
 * picture when gender is "1" and the woman picture for every other value, null included.
 */
package com.telnorix.xiehou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnlineInfo info = list.get(position);
		return iconRow(convertView, R.layout.item_grid, info.getIconUrl(),
				"1".equals(info.getGender()) ? R.drawable.pageman : R.drawable.pagewomen, info.getName());
	}
}
