/*
 * Adapter for the wall of Encounter entries: each row shows an icon and a name through iconRow,
 * and updateData only forwards to update.
 */
package com.telnorix.xiehou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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
	public void updateData(List<Encounter> list) {
		update(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The default picture depends on the signed-in user's gender, not the entry's. A WOMAN
		// user sees the man picture; any other value, including 0 before sign-in, gives the woman
		// picture.
		Encounter e = list.get(position);
		// 墙上是异性: the default picture is the other gender's, as on PageActivity
		return iconRow(convertView, R.layout.item_wall, e.getIconUrl(),
				Contants.userGender == Contants.WOMAN ? R.drawable.pageman : R.drawable.pagewomen, e.getName());
	}
}
