/*
 * Animates a view toward a square by shrinking its longer side 2 px per step on a background
 * AsyncTask. Each step is applied on the UI thread as new RelativeLayout params, and a listener is
 * notified when the task finishes. The view's size is read 1 s after construction, and zoom works
 * from those captured values.
 */
package com.torridor.controller;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareController {

	private final View mEffectView;
	private int mWidth;
	private int mHeight;
	private boolean mZoomAction = false;

	public SquareController(View v) {
		mEffectView = v;
		init();
	}

	private void init() {
		/**
		 * 1秒以后再获取宽度和高度，不然默认是0
		 */
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mWidth = mEffectView.getMeasuredWidth();
				mHeight = mEffectView.getMeasuredHeight();
				// True when the view is wider than it is tall; picks which side shrinks.
				mZoomAction = mWidth > mHeight ? true : false;
			}
		}, 1000);

	}

	/**
	 * 正方形宽窄的效果
	 */
	public void zoom() {
		// Called before the delayed read, both sizes are still 0, so nothing resizes and only the
		// listener fires.
		new SquareTask().execute();
	}

	class SquareTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {

			// Example: 300x200 shrinks the width 298, 296 ... 200 in 50 steps of 100 ms; a tall
			// view shrinks its height in 50 ms steps. An odd gap, such as 301x200, stops at 201.
			if (mWidth != mHeight) {
				if (mZoomAction) {// 如果从宽到窄，宽先动
					while (mWidth - 2 >= mHeight) {
						mWidth = mWidth - 2;
						try {
							Thread.sleep(100);
							publishProgress();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {// 如果从窄到宽，窄的动
					while (mHeight - 2 >= mWidth) {
						mHeight = mHeight - 2;
						try {
							Thread.sleep(50);
							publishProgress();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Replaces the view's layout params entirely, so its parent must be a RelativeLayout
			// and earlier rules and margins are dropped.
			mEffectView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
		}

		/**
		 * 当完成之后进行回调，
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (mZoomEffectListener != null) {
				mZoomEffectListener.onZoomEffect();
			}
		}
	}
	
	public interface ZoomEffectListener {
		void onZoomEffect();
	}

	private ZoomEffectListener mZoomEffectListener;

	public void setZoomEffectListener(
			ZoomEffectListener zoomEffectListener) {
		mZoomEffectListener = zoomEffectListener;
	}

}
