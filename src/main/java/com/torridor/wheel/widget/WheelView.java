/*
 * Vertical picker that draws ArrayWheelAdapter items around a fixed band in the middle, with the
 * current item centred there. A touch drag adds to a pixel offset. Each full item height dragged
 * moves the current item by one and takes that height off the offset, and on release the wheel
 * snaps to the nearest item. Changes made by dragging go through setCurrentItem, which clamps the
 * index and notifies listeners.
 */
package com.torridor.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torridor.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列显示 visibleItems 项，中间一项为当前项；上下拖动切换，松手停在最近的一项。
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> mAdapter;
	private int mVisibleItems = 5;
	private int mCurrentItem;
	/** 拖动中的偏移(像素)，正数表示向下拖 */
	private float mScrollOffset;
	private float mLastY;
	/**
	 * Row height of 36 dp in pixels; measuring, drawing and drag steps all use it.
	 */
	private final int mItemHeight;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private final List<OnWheelChangedListener> mListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mItemHeight = (int) (36 * density);
		mTextPaint.setTextSize(16 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(Color.LTGRAY);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		// Clamps the kept index into the new adapter's range; an empty adapter gives min -1, which
		// max raises to 0. No listener is told.
		mCurrentItem = Math.max(0, Math.min(mCurrentItem, getItemsCount() - 1));
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		// Listeners fire only on a real change after clamping, but the view redraws either way.
		index = Math.max(0, Math.min(index, getItemsCount() - 1));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener l : mListeners) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
		// One extra item on each side is drawn so text sliding in during a drag appears. With 5
		// visible items half is 3, covering current-3 to current+3.
		int half = mVisibleItems / 2 + 1;
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			if (i < 0 || i >= getItemsCount()) continue;
			float y = centerY + (i - mCurrentItem) * mItemHeight + mScrollOffset;
			// 离中间越远颜色越淡
			float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f + 1));
			// Alpha runs from 255 at the centre down to 76 at the far edge.
			mTextPaint.setColor(Color.argb((int) (255 * (1 - distance * 0.7f)), 0, 0, 0));
			canvas.drawText(mAdapter.getItemText(i).toString(), getWidth() / 2f,
					y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps a parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mScrollOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// 拖过一项的高度就换一项，偏移相应减去
			int steps = (int) (mScrollOffset / mItemHeight);
			if (steps != 0) {
				int target = Math.max(0, Math.min(mCurrentItem - steps, getItemsCount() - 1));
				// Only the rows actually moved after clamping are removed from the offset, e.g. 80
				// - 72 = 8.
				mScrollOffset -= (mCurrentItem - target) * mItemHeight;
				setCurrentItem(target);
				// At either end the leftover offset is dropped, so the wheel cannot be dragged
				// beyond the first or last item.
				if (target == 0 || target == getItemsCount() - 1) mScrollOffset = 0;
			}
			invalidate();
			break;
		default:
			// 松手停在最近的一项
			if (Math.abs(mScrollOffset) > mItemHeight / 2f) {
				// Covers UP, CANCEL and any other action. An offset of +20 with 36 px rows exceeds
				// 18, so the wheel steps back one item.
				setCurrentItem(mCurrentItem - (int) Math.signum(mScrollOffset));
			}
			mScrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
