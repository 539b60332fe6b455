/*
 * A banner that pages through a list of arbitrary image items in a ViewPager, shows a
 * "current/total" indicator, and advances pages on a Handler timer. setImageResources builds an
 * ImageCycleAdapter, starts the pager deep into an effectively endless page range, and starts the
 * timer. The caller's CycleImageViewListener loads each image and receives clicks. Touching the
 * pager stops the timer and releasing it restarts it. When a scroll settles,
 * GuidePageChangeListener restarts the timer and updates the indicator by taking the page position
 * modulo the item count.
 */
package com.torridor.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torridor.R;

import java.util.ArrayList;
import java.util.List;

public class CycleImageView extends LinearLayout {
	private DecoratorLastPageViewPager mAdvPager = null;
	private ImageCycleAdapter mAdvAdapter;
	private LayoutInflater mInflater;

	private TextView mTextView;
	private TextView[] mTextViews;
	private ViewGroup mGroup2;
	public int mImageIndex = 0;// 当前图片的索引号
	private Context mContext;
	private float mScale;
	private TextView mTVBannerIndicator;
	/**
	 * Item count from the last setImageResources call; positions are reduced modulo this value to
	 * map endless pages back to items.
	 */
	private int mImageCount;

	/** 图片的最大个数，当其值为-1时不做限制。 */
	private int mMaxCount = -1;
	/** 图片是否为自动轮播模式。 */
	private boolean isAutoCycleMode = true;
	ArrayList<String> imageNameList;

	public CycleImageView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	public CycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mScale = context.getResources().getDisplayMetrics().density;
		LayoutInflater.from(context).inflate(R.layout.banner, this);

		mAdvPager = (DecoratorLastPageViewPager) findViewById(R.id.banner_pager);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Any touch action other than ACTION_UP (down, move, cancel) stops auto-advance, and
		// lifting the finger schedules it again.
		mAdvPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					startImageTimerTask();
					break;
				default:
					stopImageTimerTask();
					break;
				}
				// Returning false leaves the event unconsumed so the pager still handles the swipe
				// itself.
				return false;
			}
		});

		mTVBannerIndicator = (TextView) findViewById(R.id.tv_banner_indicator);
		mTVBannerIndicator.setAlpha(0.4f);
	}

	/**
	 * 是否允许滑动到边缘时交由父容器处理
	 */
	public void setCanTouchEdge(boolean isCanTouchEdge) {
		mAdvPager.setCanTouchEdge(isCanTouchEdge);
	}

	/**
	 * 是否可以左滑
	 */
	public void setCanTouchEdgeLeft(boolean isCanTouchEdgeLeft) {
		mAdvPager.setCanTouchEdgeLeft(isCanTouchEdgeLeft);
	}

	/**
	 * 是否可以右滑
	 */
	public void setCanTouchEdgeRight(boolean isCanTouchEdgeRight) {
		mAdvPager.setCanTouchEdgeRight(isCanTouchEdgeRight);
	}

	public void setImageResources(List<? extends Object> imgUrls, CycleImageViewListener imageCycleViewListener) {
		setImageResources(imgUrls, true, imageCycleViewListener);
	}

	public void setImageResources(List<? extends Object> imgUrls, boolean isShowIndicator,
			CycleImageViewListener imageCycleViewListener) {
		// Replaces any previous adapter, so calling this again resets the position and the
		// indicator text.
		mTVBannerIndicator.setVisibility(isShowIndicator ? VISIBLE : GONE);
		mImageCount = imgUrls.size();
		mAdvAdapter = new ImageCycleAdapter(mContext, imgUrls, imageCycleViewListener);
		mAdvPager.setAdapter(mAdvAdapter);
		// With more than one item the adapter reports a huge page count, so starting at count*10
		// leaves room to swipe backwards; for 3 items the pager starts at page 30, and 30 % 3 = 0
		// shows the first image.
		if (imgUrls.size() > 1) {
			mAdvPager.setCurrentItem(mImageCount * 10);
		} else {
			mAdvPager.setCurrentItem(0);
		}
		// An empty list gets blank text to avoid taking a modulo by zero; otherwise 3 items at
		// page 30 give "1/3".
		mTVBannerIndicator.setText(mImageCount == 0 ? "" : (mAdvPager.getCurrentItem() % mImageCount + 1) + "/" + mImageCount);
		startImageTimerTask();
	}

	public interface CycleImageViewListener {
		void displayImage(Object object, ImageView imageView, ProgressBar progressBar);

		void onImageClick(int postion, Object object, View imageView);
	}

	/**
	 * 填充ViewPager的页面适配器
	 * 
	 */
	private class ImageCycleAdapter extends PagerAdapter {

		/** 图片视图缓存列表 */
		private ArrayList<View> mImageViewCacheList;

		/** 图片资源列表 */
		private List<? extends Object> mAdList = null;

		private Context mContext;

		private CycleImageViewListener mImageCycleViewListener;

		public ImageCycleAdapter(Context context, List<? extends Object> adList,
				CycleImageViewListener imageCycleViewListener) {
			mContext = context;
			mAdList = adList;
			mImageCycleViewListener = imageCycleViewListener;
			mImageViewCacheList = new ArrayList<View>();
		}

		/**
		 * Page count: when unlimited, more than one item yields Integer.MAX_VALUE for looping,
		 * while zero or one item yields the real size, so a single image cannot be swiped. When a
		 * maximum is set it is returned whatever the list size, unless the list is empty.
		 */
		@Override
		public int getCount() {
			if (mMaxCount == -1) {
				return mAdList.size() > 1 ? Integer.MAX_VALUE : mAdList.size();
			} else {
				return mAdList.isEmpty() ? 0 : mMaxCount;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Maps the virtual page position back to an item; with 4 items, page 41 shows item 1.
			final Object object = mAdList.get(position % mAdList.size());
			View imageView = null;
			// Reuses a page view returned by destroyItem when one is available and inflates a new
			// one only when the cache is empty.
			if (mImageViewCacheList.isEmpty()) {
				imageView = mInflater.inflate(R.layout.item_cycle_img, null);
			} else {
				imageView = mImageViewCacheList.remove(0);
			}
			ImageView loadingImg = (ImageView) imageView.findViewById(R.id.loading_img);
			ProgressBar loadingImgProgress = (ProgressBar) imageView.findViewById(R.id.loading_img_progress);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			loadingImg.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the item index rather than the virtual page position, matching the
					// modulo used above.
					mImageCycleViewListener.onImageClick(position % mAdList.size(), object, v);

				}
			});
			// Tags the ImageView with its current item, which the listener can compare against
			// when an image load finishes.
			loadingImg.setTag(object);
			container.addView(imageView);
			// The view is added to the container before the listener is asked to load the image
			// into it.
			mImageCycleViewListener.displayImage(object, loadingImg, loadingImgProgress);

			return imageView;
		}

		/**
		 * Removes the page from the pager and keeps it in the cache for the next instantiateItem
		 * call.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			FrameLayout view = (FrameLayout) object;
			mAdvPager.removeView(view);
			mImageViewCacheList.add(view);
		}

	}

	/**
	 * 开始播放图片轮播
	 */
	public void startImageCycle() {
		startImageTimerTask();
	}

	/**
	 * 暂停播放图片轮播
	 */
	public void pushImageCycle() {
		stopImageTimerTask();
	}

	/**
	 * 图片轮播(手动控制自动轮播与否，便于资源控制)
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set to true by stopImageTimerTask, which startImageTimerTask also calls, so run() reposts
	 * itself only when nothing has called stop since the last start.
	 */
	private boolean isStop;
	/** 轮播图片的任务 */
	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			// Moves forward one virtual page, and the adapter's modulo wraps it back to the first
			// item.
			mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);// 下一张
			if (!isStop) {
				mHandler.postDelayed(mImageTimerTask, 3000);
			}
		}
	};

	/*
	 * 首先判断是否为自动轮播模式
	 */
	private void startImageTimerTask() {
		// When auto-cycle mode is off, nothing is scheduled and only manual swipes change the
		// page.
		if (isAutoCycleMode) {
			// Clears any pending run first so repeated starts from touches or scroll-idle events
			// never leave two timers running.
			stopImageTimerTask();
			// 5秒后切换到下一张
			mHandler.postDelayed(mImageTimerTask, 5000);
		}
	}

	private void stopImageTimerTask() {
		isStop = true;
		mHandler.removeCallbacks(mImageTimerTask);
	}

	/**
	 * 
	 * @param maxCount
	 *            最大集合个数，值为-1时不做限制。
	 */
	public void setMaxCount(int maxCount) {
		this.mMaxCount = maxCount;
	}

	/**
	 * 
	 * @param isAutoCycleMode
	 *            是否是自动轮播模式。
	 */
	public void setAutoCycleMode(boolean isAutoCycleMode) {
		this.isAutoCycleMode = isAutoCycleMode;
	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 * 
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Restarts the delay once a swipe or timed advance has settled, so the next advance
			// happens 5 seconds after the pager comes to rest.
			if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
				startImageTimerTask();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Reduces the virtual page to an item index for the indicator; with 3 items, page 31
			// gives index 1 and shows "2/3".
			int newPosition = arg0 % mImageCount;
			mImageIndex = newPosition;
			mTVBannerIndicator.setText((mImageIndex + 1) + "/" + mImageCount);
		}
	}

}
