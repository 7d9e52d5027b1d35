/*
 * A plain ListView subclass with only the two standard constructors, so layouts can name it; it
 * adds no behaviour.
 */
package com.telnorix.xiehou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** IM 联系人列表 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
