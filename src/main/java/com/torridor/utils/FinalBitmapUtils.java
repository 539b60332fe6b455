/*
 * Creates a new FinalBitmap per call, applies fixed settings including the
 * ImageLoader.getDirectPath() directory, starts loading url into image, and returns the loader to
 * the caller.
 */
package com.torridor.utils;

import android.content.Context;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

public class FinalBitmapUtils {
	/**
	 * FinalBitmap相关属性的设置，并显示图片
	 */
	public FinalBitmap finalBitmapShow(Context context, ImageView image, String url){
		FinalBitmap mFinalBitmap = FinalBitmap.create(context);
		mFinalBitmap.b(3);
		mFinalBitmap.a(ImageLoader.getDirectPath());
		mFinalBitmap.a(10*1024*1024);
		mFinalBitmap.a(0.3f);
		mFinalBitmap.display(image, url);
		return mFinalBitmap;

	}
}
