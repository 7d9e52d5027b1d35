/*
 * A vertical LinearLayout that only detects drags over its first child; it draws no header or
 * footer of its own. Every touch passes through track, which remembers the down y. On each move or
 * up it compares the travel with PULL and calls the listener for an end that is reached and whose
 * flag is clear. The flags are the only guard against repeat calls, so the owner must call the
 * matching Complete method when loading ends, or later pulls at that end are ignored.
 */
package com.telnorix.xiehou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新 / 上拉加载: wraps one list, grid or scroll view. A pull down at its top calls the header
 * listener, a pull up at its bottom the footer one, each once until its ...Complete().
 */
public class PullToRefreshView extends LinearLayout {
	/** how far (px) a finger must pull */
	private static final int PULL = 30;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	/**
	 * Set in track, cleared only by the two Complete methods.
	 */
	private boolean headerRefreshing, footerRefreshing;
	/**
	 * The y of the last ACTION_DOWN; every move is measured from it, not from the previous move.
	 */
	private float downY;

	/**
	 * Only the XML constructor exists, so this view comes from a layout.
	 */
	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		headerListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		footerListener = l;
	}

	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
	}

	// track() may see one event twice (dispatch, then intercept/touch): it is harmless. dispatch
	// also sees the moves after the child has disallowed interception.
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		track(e);
		return super.dispatchTouchEvent(e);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		track(e);
		// Never intercepts, so the child keeps the gesture and scrolls; tracking here only
		// observes.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		track(e);
		// Returning true keeps moves coming when no child took the down, for example over empty
		// space.
		return true;
	}

	private void track(MotionEvent e) {
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
		} else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			// Down at y=100 and a move to 140 gives dy 40 > 30, which reaches the header; a move
			// to 60 gives -40, which reaches the footer. Once dy passes 30, every later move
			// qualifies, but the flag allows one call.
			float dy = e.getY() - downY;
			// The header is tested first, so one event fires at most one listener.
			if (dy > PULL && !headerRefreshing && headerListener != null && atTop()) {
				headerRefreshing = true;
				headerListener.onHeaderRefresh(this);
			} else if (dy < -PULL && !footerRefreshing && footerListener != null && atBottom()) {
				footerRefreshing = true;
				footerListener.onFooterRefresh(this);
			}
		}
	}

	private boolean atTop() {
		View v = getChildAt(0);
		if (v instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) v;
			View first = av.getChildAt(0);
			// An empty adapter counts as both top and bottom, so either direction fires on it. A
			// first row with top >= 0 is not cut off above.
			return av.getCount() == 0
					|| (av.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0));
		}
		if (v instanceof ScrollView) {
			return v.getScrollY() == 0;
		}
		// Any other child, or none, counts as being at both ends.
		return true;
	}

	private boolean atBottom() {
		View v = getChildAt(0);
		if (v instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) v;
			int count = av.getCount();
			// With no rows laid out, the index is -1; getChildAt gives null and that counts as
			// bottom.
			View last = av.getChildAt(av.getChildCount() - 1);
			return count == 0 || (av.getLastVisiblePosition() == count - 1
					&& (last == null || last.getBottom() <= av.getHeight()));
		}
		if (v instanceof ScrollView) {
			View child = ((ScrollView) v).getChildAt(0);
			// Content 1000 high, view 400 and scrollY 600 give 1000 >= 1000, so the view is at the
			// bottom.
			return child == null || v.getScrollY() + v.getHeight() >= child.getHeight();
		}
		return true;
	}
}
