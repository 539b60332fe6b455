/*
 * Lays out the sections of a StickyGridHeadersAdapter as whole grid rows through an inner
 * BaseAdapter: one row holding the section header and fillers, then the section's items, then
 * fillers that pad its last row. Each grid position is mapped back to a section and item index by
 * walking the sections from the start on every lookup. onMeasure keeps the wrapper's column count
 * equal to the grid's, because the whole row layout depends on it. When headers are sticky,
 * dispatchDraw paints the first visible section's header over the top of the grid, pushed up by
 * the next visible header.
 */
package com.torridor.view.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 带分组标题的网格：每组先占一整行标题，再排该组的格子；开启 setAreHeadersSticky 时
 * 当前分组的标题停在顶部，下一个标题上来时被顶走。
 */
public class StickyGridHeadersGridView extends GridView {

	/**
	 * Null when the adapter passed to setAdapter is not a StickyGridHeadersAdapter; every header
	 * feature then stays off.
	 */
	private HeadersAdapter mWrapper;
	private boolean mSticky;
	private boolean mIgnorePadding;
	/**
	 * Reused between draws: it is handed back to getHeaderView as the view to recycle.
	 */
	private View mStickyHeader;

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAreHeadersSticky(boolean sticky) {
		mSticky = sticky;
		invalidate();
	}

	/** 标题占满整个宽度，不留左右内边距 */
	public void setHeadersIgnorePadding(boolean ignore) {
		mIgnorePadding = ignore;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaches the previous wrapper's observer so the old delegate stops notifying a wrapper
		// the grid no longer uses.
		if (mWrapper != null) mWrapper.delegate.unregisterDataSetObserver(mWrapper.observer);
		mWrapper = adapter instanceof StickyGridHeadersAdapter ? new HeadersAdapter((StickyGridHeadersAdapter) adapter) : null;
		super.setAdapter(mWrapper != null ? mWrapper : adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 列数在测量后才确定，变了就重新排列标题和格子
		if (mWrapper != null && getNumColumns() > 0 && getNumColumns() != mWrapper.columns) {
			mWrapper.columns = getNumColumns();
			mWrapper.notifyDataSetChanged();
		}
	}

	private int headerWidth() {
		return mIgnorePadding ? getWidth() : getWidth() - getPaddingLeft() - getPaddingRight();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the sticky header sits on top of them.
		if (!mSticky || mWrapper == null || getChildCount() == 0) return;
		int first = getFirstVisiblePosition();
		int section = mWrapper.sectionOf(first);
		// Nothing is drawn past the last section, or when the top child is a header whose top is
		// at or below the grid's top edge, since the real header is fully shown.
		if (section < 0 || mWrapper.isHeader(first) && getChildAt(0).getTop() >= 0) return;
		mStickyHeader = mWrapper.delegate.getHeaderView(section, mStickyHeader, this);
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(headerWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mStickyHeader.layout(0, 0, mStickyHeader.getMeasuredWidth(), mStickyHeader.getMeasuredHeight());
		int offset = 0;
		// Child i shows position first + i. Example: a 40 px sticky header and the next header's
		// top at 25 give an offset of -15, so it slides up 15 px. At 40 or more the offset stays
		// 0.
		for (int i = 1; i < getChildCount(); i++) {
			if (mWrapper.isHeader(first + i)) {
				offset = Math.min(0, getChildAt(i).getTop() - mStickyHeader.getHeight());
				break;
			}
		}
		canvas.save();
		// Shifts right by the left padding unless headers ignore padding, matching where
		// HeaderHolder places real headers.
		canvas.translate(mIgnorePadding ? 0 : getPaddingLeft(), offset);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	/** 整行标题：宽度为整个网格 */
	private class HeaderHolder extends FrameLayout {
		HeaderHolder(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid offers only a column width, so the single child is measured at the full
			// header width and the holder reports that width with the child's height.
			View header = getChildAt(0);
			header.measure(MeasureSpec.makeMeasureSpec(headerWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(headerWidth(), header.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// When padding is ignored, the child is shifted left by the grid's left padding so it
			// starts at the grid's own left edge.
			int left = mIgnorePadding ? -StickyGridHeadersGridView.this.getPaddingLeft() : 0;
			getChildAt(0).layout(left, 0, left + getChildAt(0).getMeasuredWidth(), b - t);
		}
	}

	/** 占位格子：高度与同一行第一格相同(网格按每行最后一格的高度换行) */
	private static class Filler extends View {
		private final View rowStart;

		Filler(Context context, View rowStart) {
			super(context);
			this.rowStart = rowStart;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Copies the measured height of the first cell in its row; with no row start it is
			// zero high.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowStart == null ? 0 : rowStart.getMeasuredHeight());
		}
	}

	/** 把分组适配器展开成网格的格子：标题行 = 标题 + 占位，每组末行不满时补占位 */
	private class HeadersAdapter extends BaseAdapter {
		final StickyGridHeadersAdapter delegate;
		/**
		 * At least 1, so rows() never divides by zero before onMeasure supplies the real count.
		 */
		int columns = Math.max(1, getNumColumns());
		/**
		 * The view last returned for a column-0 position; fillers created later in that row copy
		 * its height.
		 */
		private View mRowStart;
		/**
		 * Re-raises the delegate's changes as this wrapper's own, so the grid recounts.
		 */
		final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		HeadersAdapter(StickyGridHeadersAdapter delegate) {
			this.delegate = delegate;
			delegate.registerDataSetObserver(observer);
		}

		private int rows(int count) {
			// Ceiling division: with 3 columns, 7 items take 3 rows and 0 items take 0 rows.
			return (count + columns - 1) / columns;
		}

		@Override
		public int getCount() {
			int count = 0;
			for (int s = 0; s < delegate.getNumHeaders(); s++) {
				// Each section takes one header row plus its item rows, all of them full rows.
				// With 3 columns, sections of 7 and 0 items give 3*(1+3) + 3*(1+0) = 15.
				count += columns * (1 + rows(delegate.getCountForHeader(s)));
			}
			return count;
		}

		/**
		 * 返回 {分组, 组内序号}：组内序号 -1 为标题，-2 为占位，其余为该组第几个格子(从0起)。
		 */
		private int[] locate(int position) {
			// Running count of the delegate's items in earlier sections, returned third so that
			// before + index is the delegate's flat item index.
			int before = 0;
			for (int s = 0; s < delegate.getNumHeaders(); s++) {
				int count = delegate.getCountForHeader(s);
				int size = columns * (1 + rows(count));
				if (position < size) {
					// In a section's first row, column 0 is the header and the rest are fillers.
					if (position < columns) return new int[] { s, position == 0 ? -1 : -2, before };
					int index = position - columns;
					// Slots past the item count in the last row are fillers. With 3 columns and 7
					// items, section-relative position 11 gives index 8, which is at least 7, so
					// it is a filler.
					return new int[] { s, index < count ? index : -2, before };
				}
				position -= size;
				before += count;
			}
			// Positions past every section report section -1 as a filler.
			return new int[] { -1, -2, before };
		}

		int sectionOf(int position) {
			return locate(position)[0];
		}

		boolean isHeader(int position) {
			return locate(position)[1] == -1;
		}

		@Override
		public Object getItem(int position) {
			int[] loc = locate(position);
			return loc[1] >= 0 ? delegate.getItem(loc[2] + loc[1]) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Only real items are enabled, so headers and fillers cannot be selected or clicked.
			return locate(position)[1] >= 0;
		}

		@Override
		public int getViewTypeCount() {
			// The header holder takes type delegateCount and the filler takes delegateCount + 1,
			// so recycled holders or fillers are never handed to the delegate's getView.
			return delegate.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int[] loc = locate(position);
			if (loc[1] == -1) return delegate.getViewTypeCount();
			if (loc[1] == -2) return delegate.getViewTypeCount() + 1;
			return delegate.getItemViewType(loc[2] + loc[1]);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int[] loc = locate(position);
			View view;
			if (loc[1] == -1) {
				HeaderHolder holder = convertView instanceof HeaderHolder ? (HeaderHolder) convertView : new HeaderHolder(getContext());
				// The holder's current child is offered for reuse; if the delegate returns a
				// different view, it replaces the holder's content.
				View header = delegate.getHeaderView(loc[0], holder.getChildCount() > 0 ? holder.getChildAt(0) : null, holder);
				if (holder.getChildAt(0) != header) {
					holder.removeAllViews();
					holder.addView(header);
				}
				view = holder;
			} else if (loc[1] == -2) {
				// Fillers are made fresh each time and take their height from mRowStart, so they
				// rely on column 0 of the row being fetched first.
				view = new Filler(getContext(), mRowStart);
			} else {
				view = delegate.getView(loc[2] + loc[1], convertView, parent);
			}
			if (position % columns == 0) mRowStart = view;
			return view;
		}
	}
}
