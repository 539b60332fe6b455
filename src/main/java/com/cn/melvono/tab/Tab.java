/*
 * Wraps one bottom-tab view group and a name; the view accessors look their child views up by id
 * inside that group on every call, so setViewGroup must be called first or they throw a
 * NullPointerException.
 */
package com.cn.melvono.tab;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.R;

public class Tab {
	private ViewGroup viewGroup;
	private ImageView imageView;
	private TextView textView;
	private String TabName;
	private ImageView ivPoint;

	public ViewGroup getViewGroup() {
		return viewGroup;
	}

	public void setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	public ImageView getPoint() {
		// Returns null if the group has no child with this id.
		ivPoint = (ImageView) viewGroup.findViewById(R.id.iv_point);
		return ivPoint;
	}

	public ImageView getImageView() {
		imageView = (ImageView) viewGroup.findViewById(R.id.tab_icon);
		return imageView;
	}

	public TextView getTextView() {
		textView = (TextView) viewGroup.findViewById(R.id.tab_titile);
		return textView;
	}

	public String getTabName() {
		return TabName;
	}

	public void setTabName(String tabName) {
		TabName = tabName;
	}
	
}
