/*
 * Result of one ImageLoader load: onSuccess when a bitmap was shown, otherwise onError.
 */
package com.cn.melvono.imageloader;

/**
 * 图片加载结果回调（主线程）
 */
public interface ImageLoadingListener {

	void onSuccess();

	void onError();
}
