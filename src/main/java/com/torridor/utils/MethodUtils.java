/*
 * Small UI helpers: short toasts from a string or a string resource, and a progress dialog whose
 * handle the caller keeps and later passes to dismissProgress.
 */
package com.torridor.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class MethodUtils {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** 显示等待框 */
	public static ProgressDialog showWaiting(Context context, int msgResId) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(msgResId));
		// Not cancelable, so the back key leaves it up until the returned dialog is dismissed.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static void dismissProgress(ProgressDialog dialog) {
		// A null dialog or one already closed is skipped.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
