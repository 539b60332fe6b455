/*
 * FrameLayout holding a ViewPager with a row of dot indicators over its bottom. With more than one
 * image, the pager reports Integer.MAX_VALUE pages, maps each page to an image by modulo, and
 * starts at size × 100 so swiping works both ways. A self-reposting Runnable advances one page
 * every 3 seconds. It is restarted on attach, on setting images and on finger lift, and removed on
 * touch down and on detach. The listener loads each image and handles its clicks.
 */
package com.torridor.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告：多张图片循环滑动，每3秒自动翻到下一张，底部圆点指示当前图片；
 * 图片的加载和点击交给 ImageCycleViewListener。
 */
public class ImageCycleView extends FrameLayout {

	public interface ImageCycleViewListener {
		void displayImage(Object object, ImageView imageView);

		void onImageClick(Object object, View imageView);
	}

	private static final long CYCLE_DELAY = 3000;

	private ViewPager mPager;
	private LinearLayout mDots;
	private List<?> mList = new ArrayList<Object>();
	private ImageCycleViewListener mListener;

	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			// With one image or none the task stops reposting itself; a later startCycle call is
			// needed to resume.
			if (mList.size() > 1) {
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		mDots.setPadding(pad, pad, pad, pad);
		addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Example: 3 images starting at page 300 give dot 300 % 3 = 0.
				selectDot(position % mList.size());
			}
		});
		// 手指按住时停止自动翻页，松开后重新开始
		mPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					removeCallbacks(mCycleTask);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					startCycle();
				}
				// Returning false leaves the touch to the pager so swiping still works.
				return false;
			}
		});
	}

	public void setImageResources(List<?> list, ImageCycleViewListener listener) {
		mList = list;
		mListener = listener;
		mDots.removeAllViews();
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < list.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			// Each dot is 6 dp square with 3 dp margins left and right.
			lp.setMargins(size / 2, 0, size / 2, 0);
			mDots.addView(dot, lp);
		}
		mPager.setAdapter(new CycleAdapter());
		// 从中间开始，两个方向都能循环滑动
		mPager.setCurrentItem(list.size() > 1 ? list.size() * 100 : 0);
		if (!list.isEmpty()) selectDot(0);
		startCycle();
	}

	private void selectDot(int index) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == index ? Color.WHITE : 0x88FFFFFF);
			mDots.getChildAt(i).setBackground(dot);
		}
	}

	private void startCycle() {
		// Removing first keeps at most one pending post, so repeated calls do not speed up
		// cycling.
		removeCallbacks(mCycleTask);
		postDelayed(mCycleTask, CYCLE_DELAY);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the pending post so it does not run after the view leaves the window.
		removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	private class CycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// 多于一张时页数很大，按取模对应图片，实现循环
			return mList.size() > 1 ? Integer.MAX_VALUE : mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final Object item = mList.get(position % mList.size());
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onImageClick(item, v);
				}
			});
			// Called each time a page is instantiated, so an image may be loaded again when its
			// page is recreated.
			mListener.displayImage(item, imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
