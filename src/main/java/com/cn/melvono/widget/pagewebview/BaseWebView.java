/*
 * One page in a ViewFlipper of WebViews. Taps and scrolls reach the WebView as usual, and when the
 * finger lifts, a long, mostly horizontal swipe flips the flipper. The owner allows directions
 * with setCanPage and blocks flips with setLoad while a page loads. Scroll positions and flip
 * direction come back through ScrollInterface.
 */
package com.cn.melvono.widget.pagewebview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ViewFlipper;

/**
 * 横向翻页用的 WebView：滚动时回调 ScrollInterface.onSChanged；横向滑动一段距离且允许往该方向翻页、
 * 页面没在加载时，让 ViewFlipper 换到另一个 WebView 并回调 onPageChanged(0 上一页，1 下一页)。
 */
public class BaseWebView extends WebView {

	public interface ScrollInterface {
		/** 返回 true 表示停在有相邻页的边缘 */
		boolean onSChanged(int l, int t, int oldl, int oldt);

		void onPageChanged(int direction);
	}

	private final ViewFlipper mFlipper;
	private ScrollInterface mScrollInterface;
	private boolean mCanPrev;
	private boolean mCanNext;
	/** 页面正在加载，加载完(onPageFinished)前不翻页 */
	private boolean mLoad;
	/** 这次手势已经翻过页 */
	private boolean mHasMoved;
	private float mDownX;
	private float mDownY;

	public BaseWebView(Context context, ViewFlipper flipper) {
		super(context);
		mFlipper = flipper;
	}

	public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
		mScrollInterface = scrollInterface;
	}

	public void setCanPage(boolean canPrev, boolean canNext) {
		mCanPrev = canPrev;
		mCanNext = canNext;
	}

	public void setLoad(boolean load) {
		mLoad = load;
	}

	public void setHasMoved(boolean hasMoved) {
		mHasMoved = hasMoved;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The boolean returned by onSChanged is not used here.
		if (mScrollInterface != null) mScrollInterface.onSChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Each gesture may flip only once; mHasMoved blocks a second flip until the next down
			// event.
			mHasMoved = false;
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// 横向滑过三倍触摸阈值、且横向多于纵向才算翻页
			if (!mHasMoved && !mLoad && Math.abs(dx) > 3 * ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(dy)) {
				// dx > 0 means the finger moved right, which shows the previous page; with a touch
				// slop of 24 px the swipe must exceed 72 px.
				if (dx > 0 && mCanPrev) {
					mHasMoved = true;
					mFlipper.showPrevious();
					if (mScrollInterface != null) mScrollInterface.onPageChanged(0);
				} else if (dx < 0 && mCanNext) {
					mHasMoved = true;
					mFlipper.showNext();
					if (mScrollInterface != null) mScrollInterface.onPageChanged(1);
				}
			}
			break;
		}
		// The event always reaches WebView as well, so the page also scrolls during a flip swipe.
		return super.onTouchEvent(ev);
	}
}
