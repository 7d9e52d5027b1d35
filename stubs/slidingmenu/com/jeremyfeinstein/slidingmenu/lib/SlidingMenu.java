/*
 * Shows at most one of two hidden side panels over the content, and turns on its own click, which
 * closes both, only while one is open.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A small stand-in for the SlidingMenu library (jfeinstein10), which no registry serves here: a left
 * and a right panel over the content that show and hide for real. No swipe, no animation.
 */
public class SlidingMenu extends FrameLayout {
	private final FrameLayout left;
	private final FrameLayout right;
	private final List<View> ignoredViews = new ArrayList<View>();

	public SlidingMenu(Context context) {
		super(context);
		left = panel(context, Gravity.LEFT);
		right = panel(context, Gravity.RIGHT);
		// a tap beside an open panel closes it
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent(true);
			}
		});
		update();
	}

	/** a hidden panel, 80% of the screen wide */
	private FrameLayout panel(Context context, int gravity) {
		FrameLayout p = new FrameLayout(context);
		p.setBackgroundColor(Color.WHITE);
		p.setClickable(true); // touches on the panel stay there
		p.setVisibility(GONE);
		int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		addView(p, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
		return p;
	}

	public void setMenu(View v) {
		left.removeAllViews();
		left.addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setSecondaryMenu(View v) {
		right.removeAllViews();
		right.addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * animate is ignored; the library slides the menu in when it is true.
	 */
	public void showMenu(boolean animate) {
		left.setVisibility(VISIBLE);
		right.setVisibility(GONE);
		update();
	}

	public void showSecondaryMenu(boolean animate) {
		right.setVisibility(VISIBLE);
		left.setVisibility(GONE);
		update();
	}

	public void showContent(boolean animate) {
		left.setVisibility(GONE);
		right.setVisibility(GONE);
		update();
	}

	public boolean isMenuShowing() {
		return left.getVisibility() == VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return right.getVisibility() == VISIBLE;
	}

	/** views whose swipes the menu leaves alone (this stand-in has no swipe) */
	public void addIgnoredView(View v) {
		ignoredViews.add(v);
	}

	/** with both panels hidden, touches go through to the content */
	private void update() {
		setClickable(isMenuShowing() || isSecondaryMenuShowing());
	}
}
