/*
 * Builds and shows alert dialogs through the SimpleAlertDialog and BaseAlertDialog builders, then
 * returns the shown Dialog. Every builder path first checks that the context is an Activity that
 * is not finishing. Otherwise it returns null without showing anything, so callers must handle a
 * null result. Each path treats a cancel resource id of -1 as meaning no negative button, and when
 * a negative button is added without a listener, it supplies one that just dismisses. The named
 * helpers fix the message and button strings and delegate to the simple-dialog overloads, and
 * showListDialog delegates to showBaseDialog.
 */
package com.cn.melvono.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.cn.melvono.R;

public class DialogKit {

	/**
	 * Builds a message-only dialog from string resource ids; the positive button is always added,
	 * with clickListener passed exactly as given.
	 */
	public static Dialog showSimpleDialog(Context context, int messageId,
			int okresourceId, DialogInterface.OnClickListener clickListener, int cancelResourceId, DialogInterface.OnClickListener 
			cancelclickListener) {
		Dialog dialog = null;
		// Showing a dialog for a finishing Activity can fail with a window token error, so nothing
		// is built in that case and null is returned.
		if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
			SimpleAlertDialog.Builder mBuilder = new SimpleAlertDialog.Builder(
					context);
			mBuilder.setMessage(messageId);
			mBuilder.setPositiveButton(okresourceId, clickListener);
			// -1 is the value the shorter overloads pass to mean no negative button.
			if (cancelResourceId != -1) {
				if (cancelclickListener != null) {
					mBuilder.setNegativeButton(cancelResourceId, cancelclickListener);
				} else {
					// Without a caller listener, the negative button still closes the dialog.
					mBuilder.setNegativeButton(cancelResourceId,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
			}
			dialog = mBuilder.create(context);
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Same flow as the resource-id overload, but the message is passed as text.
	 */
	public static Dialog showSimpleDialog(Context context, String message,
			int okresourceId, DialogInterface.OnClickListener clickListener,
			int cancelResourceId, DialogInterface.OnClickListener cancelclickListener) {
		Dialog dialog = null;
		if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
			SimpleAlertDialog.Builder mBuilder = new SimpleAlertDialog.Builder(
					context);
			mBuilder.setMessage(message);
			mBuilder.setPositiveButton(okresourceId, clickListener);
			if (cancelResourceId != -1) {
				if (cancelclickListener != null) {
					mBuilder.setNegativeButton(cancelResourceId,
							cancelclickListener);
				} else {
					mBuilder.setNegativeButton(cancelResourceId,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
			}
			dialog = mBuilder.create(context);
			dialog.show();
		}
		return dialog;
	}

	/**
	 * The title comes from resourceID; a non-null view replaces the item list, so items and
	 * itemsListener are used only when view is null.
	 */
	public static Dialog showBaseDialog(Context context, View view,
			String[] items, DialogInterface.OnClickListener itemsListener,
			int resourceID, int okresourceId,
			DialogInterface.OnClickListener clickListener, int cancelResourceId,
			DialogInterface.OnClickListener cancelclickListener) {
		Dialog dialog = null;
		if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
			BaseAlertDialog.Builder mBuilder = new BaseAlertDialog.Builder(
					context);
			mBuilder.setTitle(resourceID);
			if (view != null) {
				mBuilder.setView(view);
			} else {
				mBuilder.setItems(items, itemsListener);
			}

			mBuilder.setPositiveButton(okresourceId, clickListener);
			if (cancelResourceId != -1) {
				if (cancelclickListener != null) {
					mBuilder.setNegativeButton(cancelResourceId,
							cancelclickListener);
				} else {
					mBuilder.setNegativeButton(cancelResourceId,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
			}
			dialog = mBuilder.create(context);
			dialog.show();
		}
		return dialog;
	}
	
	/**
	 * Same as showBaseDialog except that the dialog is built by create2, which also receives
	 * adapter and listItemlistener; items still go to setItems when view is null.
	 */
	public static Dialog showBaseDialog2(Context context, View view,
			String[] items, BaseListAdapter adapter, AdapterView.OnItemClickListener listItemlistener, DialogInterface.OnClickListener itemsListener,
			int resourceID, int okresourceId,
			DialogInterface.OnClickListener clickListener, int cancelResourceId,
			DialogInterface.OnClickListener cancelclickListener) {
		

		Dialog dialog = null;
		if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
			BaseAlertDialog.Builder mBuilder = new BaseAlertDialog.Builder(
					context);
			mBuilder.setTitle(resourceID);
			if (view != null) {
				mBuilder.setView(view);
			} else {
				
				mBuilder.setItems(items, itemsListener);
			}

			mBuilder.setPositiveButton(okresourceId, clickListener);
			if (cancelResourceId != -1) {
				if (cancelclickListener != null) {
					mBuilder.setNegativeButton(cancelResourceId,
							cancelclickListener);
				} else {
					mBuilder.setNegativeButton(cancelResourceId,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
			}
			
			dialog = mBuilder.create2(context, adapter, listItemlistener);
			dialog.show();
		}
		return dialog;
	}
	
	

	/**
	 * Passes -1 and null for both buttons, so no negative button is added and the positive button
	 * gets -1 with no listener.
	 */
	public static Dialog showListDialog(Context context, String[] items,
			DialogInterface.OnClickListener listener, int resourceId) {
		return showListDialog(context, items, listener, resourceId, -1, null,
				-1, null);
	}

	/**
	 * Passes a null view, so items always reach setItems.
	 */
	public static Dialog showListDialog(Context context, String[] items,
			DialogInterface.OnClickListener listener, int resourceId,
			int okresourceId, DialogInterface.OnClickListener clickListener,
			int cancelResourceId,
			DialogInterface.OnClickListener cancelclickListener) {
		return showBaseDialog(context, null, items, listener, resourceId,
				okresourceId, clickListener, cancelResourceId,
				cancelclickListener);
	}

	/**
	 * Accepts any number of dialogs; a null array is ignored, and each element, null or not, is
	 * passed on to DialogUtils.dismissDialog.
	 */
	public static void dismiss(Dialog...dialogs) {
		if (dialogs != null) {
			for (Dialog dialog : dialogs) {
				DialogUtils.dismissDialog(dialog);
			}
		}
	}

	/**
	 * Passes false, so reg_send_code_msg is shown rather than reg_send_code_msg2.
	 */
	public static Dialog showSendCodeAlert (Context context) {
		return showSendCodeAlert(context,false);
	}
	
	/**
	 * 未登录提示
	 */
	public static Dialog showNeedLoginDialog(Context context, DialogInterface.OnClickListener clickListener) {
		// The R.string.back button gets no listener and just dismisses; only the login button runs
		// clickListener. The confirm helpers below follow the same pattern.
		return showSimpleDialog(context, R.string.msg_need_logined, R.string.goto_login, clickListener, R.string.back, null);
	}
	/**
	 * Shows a single acknowledging button whose listener only dismisses; the four-argument
	 * overload adds no negative button.
	 */
	public static Dialog showSendCodeAlert(Context context, boolean isForgetPassword) {
		return showSimpleDialog(context, isForgetPassword ? R.string.reg_send_code_msg2 : R.string.reg_send_code_msg, R.string.i_know, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
	}
	/**
	 * 是否跳过注册第三步
	 */
	public static Dialog showSkipRegister3Dialog(Context context, DialogInterface.OnClickListener clickListener) {
		return showSimpleDialog(context, R.string.msg_are_you_sure_to_skip_reg3, R.string.sure, clickListener, R.string.back, null);
	}
	
	/**
	 * 是否更新
	 */
	public static Dialog showUpdateVersionDialog(Context context, DialogInterface.OnClickListener clickListener) {
		return showSimpleDialog(context, R.string.msg_are_you_sure_to_update_version, R.string.sure, clickListener, R.string.back, null);
	}

	/**
	 * 是否注销
	 */
	public static Dialog showLogoutDialog(Context context, DialogInterface.OnClickListener clickListener) {
		return showSimpleDialog(context, R.string.msg_are_you_sure_to_logout, R.string.sure, clickListener, R.string.back, null);
	}
	/**
	 * 重置密码成功
	 */
	public static Dialog showResetPasswordDialog(Context context,DialogInterface.OnClickListener clickListener,DialogInterface.OnClickListener cancelListener) {
		// Both buttons carry caller listeners; a null cancelListener falls back to plain
		// dismissal.
		return showSimpleDialog(context, R.string.msg_reset_password_success, R.string.change_password, clickListener, R.string.i_know, cancelListener);
	}
	
	/**
	 * Passes -1 and null, so the dialog has only the positive button.
	 */
	public static Dialog showSimpleDialog(Context context, int messageId,
			int okresourceId, DialogInterface.OnClickListener clickListener) {
		return showSimpleDialog(context, messageId,
				okresourceId, clickListener, -1, null);
	}
	
	public static Dialog showSimpleDialog(Context context, String message,
			int okresourceId, DialogInterface.OnClickListener clickListener) {
		return showSimpleDialog(context, message,
				okresourceId, clickListener, -1, null);
	}
}
