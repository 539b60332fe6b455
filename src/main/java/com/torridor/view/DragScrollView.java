/*
 * Reports a title-bar alpha on every scroll change.
 */
package com.torridor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情第一页的 ScrollView：滚动时按滚过的距离占 range 的比例算出标题栏透明度(0~255)通知出去；
 * 滚到底后继续上拉由外面的 DragLayout 翻到第二页。
 */
public class DragScrollView extends ScrollView {

	public interface OnTouchEventMoveListener {
		void onSlide(int alpha);
	}

	private OnTouchEventMoveListener mListener;
	private int mRange = 1;

	public DragScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRange(int range) {
		// At least 1, so the alpha calculation never divides by zero.
		mRange = Math.max(1, range);
	}

	public void setOnTouchEventMoveListener(OnTouchEventMoveListener l) {
		mListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Example: range 400 and scrollY 200 give 200*255/400 = 127. A negative scroll gives 0,
		// and anything past the range caps at 255.
		if (mListener != null) mListener.onSlide(Math.min(255, Math.max(0, t) * 255 / mRange));
	}
}
