/*
 * Registers for accelerometer readings at game rate in the constructor and turns each reading into
 * total acceleration in multiples of gravity. When that exceeds 1.8 and more than a second has
 * passed since the last shake, it records the time and calls the listener. Without an
 * accelerometer nothing registers, so no shake is reported; stop() unregisters.
 */
package com.torridor.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：创建后即监听加速度传感器，加速度明显超过重力(摇动)时回调 OnShakeListener，
 * 两次回调至少间隔1秒；stop() 停止监听。
 */
public class ShakeDetector implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/** 加速度超过重力的这个倍数算一次摇动 */
	private static final float SHAKE_THRESHOLD = 1.8f;
	/**
	 * Milliseconds that must pass between two reported shakes.
	 */
	private static final long SHAKE_INTERVAL = 1000;

	private final SensorManager mSensorManager;
	private OnShakeListener mListener;
	/**
	 * Time of the last reported shake. It starts at 0, so the first qualifying reading passes the
	 * interval check.
	 */
	private long mLastShake;

	public ShakeDetector(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mListener = listener;
	}

	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// A device lying still reads about 1; components (0, 0, 19.6) give about 2.0, which is
		// above the threshold.
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (g > SHAKE_THRESHOLD && now - mLastShake > SHAKE_INTERVAL) {
			mLastShake = now;
			if (mListener != null) mListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
