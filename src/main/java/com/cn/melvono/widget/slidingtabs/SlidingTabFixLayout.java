/*
 * Horizontal bar of equal-width tabs built from a ViewPager's adapter. setCustomTabView must come
 * before setViewPager, which inflates one tab per page and registers a page listener. That
 * listener stores the scroll position for onDraw, which slides the indicator under the tabs, and
 * forwards every event to the listener from setOnPageChangeListener. Text colours and red dots do
 * not update by themselves; callers set them with setTabTextColor and changeHotVisibility.
 */
package com.cn.melvono.widget.slidingtabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 联动的等宽标签栏：每页一个标签(标题取 getPageTitle)，当前页标签下画指示条，
 * 点击标签切换页面；标签可带一个“有新消息”的小红点(hot)。
 */
public class SlidingTabFixLayout extends LinearLayout {

	private int mTabLayoutId;
	private int mTabTextId;
	private int mTabHotId;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private final Paint mIndicatorPaint = new Paint();
	private final int mIndicatorHeight;
	private int mPosition;
	private float mOffset;

	public SlidingTabFixLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default, so without this the indicator is never drawn.
		setWillNotDraw(false);
		// 2 dp, for example 6 px at density 3.
		mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
		mIndicatorPaint.setColor(0xFF33B5E5);
	}

	/** 标签用的布局，以及其中标题 TextView 和小红点的 id */
	public void setCustomTabView(int layoutResId, int textViewId, int hotViewId) {
		mTabLayoutId = layoutResId;
		mTabTextId = textViewId;
		mTabHotId = hotViewId;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setSelectedIndicatorColors(int... colors) {
		// Only the first color is used.
		mIndicatorPaint.setColor(colors[0]);
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Calling this again rebuilds the tabs from the adapter's current count.
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab = LayoutInflater.from(getContext()).inflate(mTabLayoutId, this, false);
			((TextView) tab.findViewById(mTabTextId)).setText(adapter.getPageTitle(i));
			// Each tab layout must contain both ids, and the red dots start hidden.
			tab.findViewById(mTabHotId).setVisibility(GONE);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab the same share of the bar.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				mPosition = position;
				// position is the page on the left, and offset is the 0 to 1 fraction it has
				// scrolled away; onDraw uses both to slide the indicator.
				mOffset = offset;
				invalidate();
				if (mListener != null) mListener.onPageScrolled(position, offset, offsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				if (mListener != null) mListener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mListener != null) mListener.onPageScrollStateChanged(state);
			}
		});
	}

	/** 选中页标签文字用 selectedColor，其余用 normalColor */
	public void setTabTextColor(int selectedPosition, int selectedColor, int normalColor) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i).findViewById(mTabTextId)).setTextColor(i == selectedPosition ? selectedColor : normalColor);
		}
	}

	/** 显示或隐藏第 position 个标签的小红点，visibility 为 View.VISIBLE/GONE 等 */
	public void changeHotVisibility(int position, int visibility) {
		if (position >= 0 && position < getChildCount()) {
			getChildAt(position).findViewById(mTabHotId).setVisibility(visibility);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getChildCount() == 0) return;
		View tab = getChildAt(mPosition);
		// Three 120 px tabs at position 0 with offset 0.5 give an indicator from 60 to 180 px. All
		// tabs share one width, so the current tab's width is used.
		float left = tab.getLeft() + mOffset * tab.getWidth();
		canvas.drawRect(left, getHeight() - mIndicatorHeight, left + tab.getWidth(), getHeight(), mIndicatorPaint);
	}
}
