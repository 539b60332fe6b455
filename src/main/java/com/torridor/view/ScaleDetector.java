/*
 * Adapts the platform ScaleGestureDetector to a listener that receives this wrapper plus the pinch
 * focus point. Callers pass touch events through onTouchEvent and read getScaleFactor inside
 * onScale to get the current change.
 */
package com.torridor.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 双指缩放识别：回调里给出本次的缩放比例(getScaleFactor)和两指中点。
 */
public class ScaleDetector {

	/**
	 * Default hooks: begin accepts the gesture. onScale returns false, so the platform detector
	 * keeps measuring from the last consumed event until a callback returns true.
	 */
	public static class SimpleScaleListener {
		public boolean onScaleBegin(ScaleDetector detector) {
			return true;
		}

		/** x、y 为两指中点 */
		public boolean onScale(ScaleDetector detector, float x, float y) {
			return false;
		}

		public void onScaleEnd(ScaleDetector detector) {
		}
	}

	private final ScaleGestureDetector mDetector;

	public ScaleDetector(Context context, final SimpleScaleListener listener) {
		// Each platform callback passes this wrapper to the listener, so the listener can query
		// getScaleFactor and isInProgress.
		mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector d) {
				return listener.onScaleBegin(ScaleDetector.this);
			}

			@Override
			public boolean onScale(ScaleGestureDetector d) {
				return listener.onScale(ScaleDetector.this, d.getFocusX(), d.getFocusY());
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector d) {
				listener.onScaleEnd(ScaleDetector.this);
			}
		});
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}

	public float getScaleFactor() {
		return mDetector.getScaleFactor();
	}

	public boolean isInProgress() {
		return mDetector.isInProgress();
	}
}
