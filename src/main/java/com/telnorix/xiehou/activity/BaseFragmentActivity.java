/*
 * Base screen that creates a SlidingMenu in onCreate and, in onPostCreate, adds it full-size over
 * the content view the subclass set. Subclasses must call setContentView in their own onCreate
 * after super.onCreate.
 */
package com.telnorix.xiehou.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/** 带左右侧滑菜单的 Activity: subclasses set their content view in onCreate */
public class BaseFragmentActivity extends FragmentActivity {
	protected SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the subclass's onCreate continues, so subclasses can configure
		// slidingMenu there.
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// the menu goes over the content the subclass has set
		addContentView(slidingMenu, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
