package com.torridor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化(如软键盘弹出、收起)时通知 OnResizeListener。
 */
public class ResizeRelativeLayout extends RelativeLayout {

	public interface OnResizeListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) mListener.onSizeChanged(w, h, oldw, oldh);
	}
}
