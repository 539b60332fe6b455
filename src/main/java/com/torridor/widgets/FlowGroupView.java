/*
 * Flow layout whose children come from an Adapter. setAdapter registers an observer, and every
 * change or invalidation removes all children and asks the adapter for a fresh view per position.
 * A click on a child reports its position and item to whichever of the two listeners is set.
 */
package com.torridor.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

import com.torridor.view.FlowLayout;

/**
 * 标签流式布局：子视图由适配器生成，数据变化时重建；点击标签回调 OnItemClickListener(2)。
 */
public class FlowGroupView extends FlowLayout {

	public interface OnItemClickListener {
		void onTagItemClick(View view, int position, Object tag);
	}

	public interface OnItemClickListener2 {
		void onTagItemClick2(Adapter adapter, int position, Object tag);
	}

	private Adapter mAdapter;
	private OnItemClickListener mListener;
	private OnItemClickListener2 mListener2;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public FlowGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		// Detaches from the previous adapter so its changes stop rebuilding this view.
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(mObserver);
		rebuild();
	}

	public void setOnTagItemClickListener(OnItemClickListener l) {
		mListener = l;
	}

	public void setOnTagItemClickListener2(OnItemClickListener2 l) {
		mListener2 = l;
	}

	private void rebuild() {
		removeAllViews();
		if (mAdapter == null) return;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// A null convertView means views are never recycled; each rebuild creates every view
			// anew.
			View view = mAdapter.getView(i, null, this);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is looked up when clicked, so it reflects the adapter's data at
					// that moment.
					Object tag = mAdapter.getItem(position);
					if (mListener != null) mListener.onTagItemClick(v, position, tag);
					if (mListener2 != null) mListener2.onTagItemClick2(mAdapter, position, tag);
				}
			});
			addView(view);
		}
	}
}
