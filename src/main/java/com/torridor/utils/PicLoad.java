/*
 * Shows a remote image in an ImageView through Universal Image Loader and reports back through two
 * caller-supplied objects. The progress view is shown when loading starts and hidden on completion
 * or failure. The ImageBoolObject flag records whether a bitmap actually arrived. Failed loads
 * show the fail drawable, and images are cached in memory and on disk with EXIF orientation
 * applied.
 */
package com.torridor.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.torridor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torridor.model.ImageBoolObject;

/**
 * 大图浏览：加载时显示进度，加载成功后loadState.bool为true（可以保存）
 */
public class PicLoad {

	public static void getImage(ImageView imageView, String url, final ImageBoolObject loadState,
			final View progress) {
		// Runs the wrapper's init with the view's context before the singleton loader is used.
		com.cn.melvono.imageloader.ImageLoader.init(imageView.getContext());
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.loading_default_fail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView,
				options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progress.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						progress.setVisibility(View.GONE);
						// A completed load with a null bitmap still counts as not loaded.
						loadState.bool = loadedImage != null;
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						progress.setVisibility(View.GONE);
						loadState.bool = false;
					}
				});
	}
}
