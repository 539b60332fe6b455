/*
 * Inflates a layout into one PopupWindow shared by every call and shows it either against a view
 * inside that layout or as a drop-down under an anchor view. showBasePopuWindow records the
 * gravity from Mode and the placement from PopuMode in static fields, which keep their earlier
 * values when either argument is null. initpopuWidow then sizes the window to match its parent,
 * wires each PopuParams id to its click listener and optional text, and picks the placement.
 * Clicking the content view itself, or calling dismiss, closes the shared window.
 */
package com.cn.melvono.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PopuWindowUtils {
	private static int mType = 2;
	private static PopupWindow mPopupWindow = null;
	private static int mPopuType = 1;

	public enum PopuMode {
		SELF(1), Anchor(2);
		final int mode;
		PopuMode(int mode) {
			this.mode = mode;
		}
	}

	public enum Mode {
		FROM_BOTTOM(Gravity.BOTTOM),FROM_TOP(Gravity.TOP);
		final int mode;
		Mode(int mode) {
			this.mode = mode;
		}
	}
	
	public static class PopuParams {
		int id;
		OnClickListener l;
		public PopuParams(int id, OnClickListener l) {
			this.id = id;
			this.l = l;
		}
	}

	public static class PopuLocation {
		View anchorView;
		int x;
		int y;
		PopuMode popuMode;
		int selfView;

		public PopuLocation(View anchorView,int selfView, int x, int y,
				PopuMode popuMode) {
			this.anchorView = anchorView;
			this.x = x;
			this.y = y;
			this.popuMode = popuMode;
			this.selfView = selfView;
		}
	}

	public static class TextPopuParams extends PopuParams {
		String str;
		public TextPopuParams(int id, OnClickListener l,String str) {
			super(id, l);
			this.str = str;
		}
	}

	public static void showBasePopuWindow(Context context, Mode mode, int resources, PopuLocation location, PopuParams ...params) {
		if (mode != null) {
			mType = mode.mode;
		}
		// location must not be null, since its popuMode is read unconditionally.
		if (location.popuMode != null) {
			mPopuType = location.popuMode.mode;
		}
		initpopuWidow(context, resources, location, params);
	}

	private static void initpopuWidow(Context context, int resources,
			PopuLocation location, PopuParams[] params) {
		// The window is created once with the first context and reused afterwards; later calls
		// only replace its content and settings.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(context);
		}
		// context is cast to Activity to get its inflater, so it must be an Activity.
		View menuView = ((Activity) context)
				.getLayoutInflater()
				.inflate(
						resources,
						null);
		
		// 设置弹出窗体的宽高
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可获得焦点，点击外部可关闭
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setContentView(menuView);
		menuView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		View view = null;

		// Each id must exist in the inflated layout, and a TextPopuParams id with text must be a
		// TextView, or the calls below throw.
		for (PopuParams popuParams : params) {
			view = menuView.findViewById(popuParams.id);
			if (popuParams instanceof TextPopuParams && ((TextPopuParams)popuParams).str != null) {
				((TextView)view).setText(((TextPopuParams)popuParams).str);
			}
			view.setOnClickListener(popuParams.l);
		}
		
		View view2 = null;
		if (location.selfView != 0) {
			view2 = menuView.findViewById(location.selfView);
		}
		
		
		// 1 is PopuMode.SELF and 2 is PopuMode.Anchor; in self mode, and for any other value,
		// nothing is shown if selfView is 0 or not found in the layout.
		switch (mPopuType) {
		case 1:
			if (view2 != null) {
				mPopupWindow.showAtLocation(view2, mType, 0, 0);
			}
			break;
		case 2:
			// Anchor mode ignores selfView and places the window below anchorView, shifted by x
			// and y pixels.
			mPopupWindow.showAsDropDown(location.anchorView, location.x,
					location.y);
			break;
		default:
			if (view2 != null) {
				mPopupWindow.showAtLocation(view2, mType, 0, 0);
			}
			break;
		}
	}

	public static void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
}
