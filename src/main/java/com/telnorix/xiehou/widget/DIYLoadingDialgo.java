/*
 * Builds a dialog with no title from the dialog_loading layout and sets its text from a string
 * resource. Showing it and its cancel behaviour are left to the caller.
 */
package com.telnorix.xiehou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.telnorix.xiehou.R;

/** 加载中对话框 */
public class DIYLoadingDialgo {

	/** a spinner with the text msgRes; the caller shows it */
	public static Dialog createLoadingDialog(Context context, int msgRes) {
		Dialog dialog = new Dialog(context);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_loading);
		((TextView) dialog.findViewById(R.id.tv_loading)).setText(msgRes);
		return dialog;
	}
}
