/*
 * Draws a copy of the current section's header row over the top of the list after the rows
 * themselves are drawn. The header is found by walking back from the first visible row through the
 * adapter's pinned view types. The header view is rebuilt through the adapter on each draw, and
 * the next visible header pushes it up.
 */
package com.torridor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：当前分组的标题行(适配器认定为 pinned 的行类型)停在列表顶部，下一个标题上来时把它顶走。
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionAdapter extends ListAdapter {
		/** 该行类型是否是要停在顶部的分组标题 */
		boolean isItemViewTypePinned(int viewType);
	}

	private View mPinnedView;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private PinnedSectionAdapter getPinnedAdapter() {
		ListAdapter adapter = getAdapter();
		// 有 header/footer 时 getAdapter 是包装类，取回里面的适配器
		if (adapter instanceof android.widget.WrapperListAdapter) {
			adapter = ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter();
		}
		// Returns null when the adapter lacks the pinned interface, which turns pinning off.
		return adapter instanceof PinnedSectionAdapter ? (PinnedSectionAdapter) adapter : null;
	}

	private boolean isPinned(PinnedSectionAdapter adapter, int position) {
		// Positions outside the adapter count as not pinned, so the walks may run past either end.
		return position >= 0 && position < adapter.getCount()
				&& adapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		PinnedSectionAdapter adapter = getPinnedAdapter();
		// Adapter position of the first visible row. It is negative while a list header view is on
		// screen, which skips pinning.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (adapter == null || getChildCount() == 0 || first < 0) return;
		// 向前找到当前所在分组的标题
		int section = first;
		while (section >= 0 && !isPinned(adapter, section)) section--;
		// 标题行本身已完整露在顶部时不用再画
		if (section < 0 || section == first && getChildAt(0).getTop() >= 0) return;
		// mPinnedView is passed back as the convert view so the adapter can reuse it on each draw.
		mPinnedView = adapter.getView(section, mPinnedView, this);
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		// Exact content width; the height is as tall as the header wants.
		mPinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
		// 下一个分组标题碰到顶部标题时，把它往上推
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(adapter, first + i)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				// Example: header height 80 and next header top at 50 give offset -30, so the
				// pinned copy is drawn 30 px higher.
				if (top < mPinnedView.getHeight()) offset = top - mPinnedView.getHeight();
				// Only the first header below the top row matters.
				break;
			}
		}
		canvas.save();
		// Drawn inside the padding and moved up by the push offset.
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		mPinnedView.draw(canvas);
		canvas.restore();
	}
}
