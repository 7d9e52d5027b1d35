/*
 * Full-screen photo pager. It builds one ImageView per URL from the "images" extra, hands the
 * views, the URLs and the gender to ViewPhotoAdapter, and then moves to the "page" extra.
 */
package com.telnorix.xiehou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.telnorix.xiehou.R;
import com.telnorix.xiehou.adapter.ViewPhotoAdapter;

import java.util.ArrayList;

/**
 * 查看大图: extras "images" (URLs), "page" (the first one shown), "note" (1 friend's photos,
 * 2 own photos) and "gender" (picks the default picture while loading).
 */
public class ViewImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_view_image);
		ArrayList<String> urls = getIntent().getStringArrayListExtra("images");
		int page = getIntent().getIntExtra("page", 0);
		// ViewPhotoAdapter compares this with Contants.MAN: 1 gives the man picture, and any other
		// value (including the default 0) gives the woman picture.
		int gender = getIntent().getIntExtra("gender", 0);
		// one ImageView per URL
		ImageView[] views = new ImageView[urls.size()];
		for (int i = 0; i < views.length; i++) {
			views[i] = new ImageView(this);
			views[i].setScaleType(ScaleType.FIT_CENTER);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.vp_images);
		pager.setAdapter(new ViewPhotoAdapter(views, urls, gender));
		// Set after the adapter, so the pager already knows how many pages there are.
		pager.setCurrentItem(page);
	}
}
