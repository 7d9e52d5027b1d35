/*
 * Pager adapter over a fixed array of ImageViews, one per page. The page count is views.length, so
 * urls must hold at least that many entries.
 */
package com.telnorix.xiehou.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.telnorix.xiehou.Contants;
import com.telnorix.xiehou.R;

import java.util.List;

/**
 * 照片翻页 (PageActivity, ViewImageActivity): page i shows views[i] loaded from urls.get(i).
 */
public class ViewPhotoAdapter extends PagerAdapter {
	private ImageView[] views;
	private List<String> urls;
	private int gender;

	public ViewPhotoAdapter(ImageView[] views, List<String> urls, int gender) {
		this.views = views;
		this.urls = urls;
		this.gender = gender;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = views[position];
		// Each page reuses its own ImageView, which is added only when it has no parent, so
		// instantiating a page again never adds the view twice.
		if (view.getParent() == null) {
			container.addView(view);
		}
		// The image is loaded on every instantiateItem, including when ViewPager recreates a page
		// it had destroyed.
		Contants.imageLoader
				.defaultImage(gender == Contants.MAN ? R.drawable.pageman : R.drawable.pagewomen)
				.loadImage(urls.get(position), view, ScaleType.FIT_CENTER, ScaleType.CENTER_CROP);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is removed from the container but stays in views, ready for the next
		// instantiateItem.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
