/*
 * GestureDetector subclass whose listener type is an empty SimpleOnGestureListener subclass, so
 * callers override only the tap, double-tap or fling callbacks they need.
 */
package com.torridor.view;

import android.content.Context;
import android.view.GestureDetector;

/**
 * 单击、双击、滑动手势识别(图片浏览用)。
 */
public class TouchGestureDetector extends GestureDetector {

	public static class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
	}

	public TouchGestureDetector(Context context, SimpleGestureListener listener) {
		super(context, listener);
	}
}
