/*
 * Wraps AlertDialog.Builder with chained setters that forward the title, message and buttons. Two
 * cancel flags are kept aside and applied only in create().
 */
package com.telnorix.xiehou.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/** 提示对话框 */
public class DiySystemDialog {

	public static class Builder {
		private final AlertDialog.Builder builder;
		/**
		 * Both default to true, so a dialog closes by back key and by an outside touch unless told
		 * otherwise.
		 */
		private boolean isCancel = true;
		private boolean onKeyCancel = true;

		public Builder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(int title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(int message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		/** 点击外部是否关闭 */
		public Builder setIsCancel(boolean cancel) {
			isCancel = cancel;
			return this;
		}

		/** 返回键是否关闭 (false also keeps a touch outside from closing it) */
		public Builder setOnKeyCancel(boolean cancel) {
			onKeyCancel = cancel;
			return this;
		}

		public Dialog create() {
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(isCancel);
			// Applied after setCanceledOnTouchOutside, which also makes a dialog cancelable when
			// given true. Setting cancelable last lets onKeyCancel win. For example, isCancel true
			// with onKeyCancel false closes on neither.
			dialog.setCancelable(onKeyCancel);
			return dialog;
		}
	}
}
