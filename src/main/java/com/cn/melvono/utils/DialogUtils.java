/*
 * Creates and shows dialogs at once and returns them, so callers can close them later through
 * dismissDialog.
 */
package com.cn.melvono.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cn.melvono.R;

/**
 * 加载中对话框（core_center_loading布局）和选项对话框
 */
public class DialogUtils {

	public static Dialog show(Context context) {
		return show(context, "");
	}

	/** 显示加载框，msg为空时只显示进度圈；页面已关闭时返回null */
	public static Dialog show(Context context, String msg) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			// Callers get null here, so the result must be null-checked or passed only to
			// dismissDialog, which accepts null.
			return null;
		}
		Dialog dialog = new Dialog(context, R.style.AlertDialogTranslucent);
		View view = View.inflate(context, R.layout.core_center_loading, null);
		TextView tvMsg = (TextView) view.findViewById(R.id.core_center_loading_text);
		if (tvMsg != null) {
			tvMsg.setText(msg);
			tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		}
		dialog.setContentView(view);
		// The back key closes the dialog, but a touch outside it does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				// Any exception from dismiss is printed and does not reach the caller.
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 选项列表对话框 */
	public static Dialog showItem(Context context, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) builder.setTitle(title);
		// The listener's which argument is the index of the clicked entry in items.
		builder.setItems(items, listener);
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
