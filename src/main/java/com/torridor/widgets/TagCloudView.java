/*
 * Flow layout showing one bordered, rounded CheckedTextView per FlowTag, with red text when
 * checked. setTags keeps the given list as its model and rebuilds every view. addTag and removeTag
 * change that list and the children together, keeping child i in step with list item i. A click
 * hands the view and its FlowTag to the listener.
 */
package com.torridor.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;

import com.torridor.model.FlowTag;
import com.torridor.view.FlowLayout;

import java.util.List;

/**
 * 标签云：每个标签是一个 CheckedTextView(选中状态取 FlowTag.getIsCheck())，点击回调 OnTagClickListener。
 * setTags 传入的列表就是控件的数据，addTag/removeTag 直接改这个列表。
 */
public class TagCloudView extends FlowLayout {

	public interface OnTagClickListener {
		void onTagClick(View v, FlowTag tag);
	}

	private List<FlowTag> mTags;
	private OnTagClickListener mListener;

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener l) {
		mListener = l;
	}

	public void setTags(List<FlowTag> tags) {
		mTags = tags;
		removeAllViews();
		for (FlowTag tag : tags) addTagView(tag);
	}

	public void addTag(FlowTag tag) {
		// Requires setTags to have been called first, since the list comes from there.
		mTags.add(tag);
		addTagView(tag);
	}

	public void removeTag(FlowTag tag) {
		// indexOf finds the first equal tag; the child at the same index is removed, which relies
		// on list and children staying in step.
		int index = mTags.indexOf(tag);
		if (index >= 0) {
			mTags.remove(index);
			removeViewAt(index);
		}
	}

	private void addTagView(final FlowTag tag) {
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (6 * density);
		CheckedTextView view = new CheckedTextView(getContext());
		view.setText(tag.getKey());
		// The checked state is read once from the tag; clicking does not toggle it here.
		view.setChecked(tag.getIsCheck());
		view.setPadding(pad * 2, pad, pad * 2, pad);
		// 选中的标签为红色
		view.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
				new int[] { Color.RED, Color.DKGRAY }));
		GradientDrawable border = new GradientDrawable();
		// 12 dp corners and a 1 dp grey stroke, since pad is 6 dp.
		border.setCornerRadius(pad * 2);
		border.setStroke((int) density, Color.LTGRAY);
		view.setBackground(border);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onTagClick(v, tag);
			}
		});
		MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(pad, pad, pad, pad);
		addView(view, lp);
	}
}
