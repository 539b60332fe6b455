/*
 * Finishes the given activity after five minutes (300000 ms) without a call to onActivity; the
 * constructor starts the first countdown.
 */
package com.torridor.camera.decoding;

import android.app.Activity;
import android.os.Handler;

/**
 * 扫码界面5分钟没有扫到东西就关闭，省电。onActivity() 重新计时，shutdown() 停止。
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY = 5 * 60 * 1000L;

	/**
	 * Bound to the constructing thread's looper, so the finish runs on that thread.
	 */
	private final Handler handler = new Handler();
	private final Runnable finishTask;

	public InactivityTimer(final Activity activity) {
		finishTask = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	public void onActivity() {
		// Removing before posting leaves at most one pending finish.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY);
	}

	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
