/*
 * A Gallery subclass that adds only the constructor used for XML inflation, so it can be declared
 * in layouts.
 */
package com.telnorix.xiehou.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** 横向列表 (邂逅墙), on Gallery */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
