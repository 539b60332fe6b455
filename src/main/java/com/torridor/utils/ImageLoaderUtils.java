/*
 * Builds ImageLoaderConfig objects whose placeholder images depend on the kind of picture. The
 * shorter overloads default to IMAGE_SQUARE_SMALL and to no target size.
 */
package com.torridor.utils;

import com.cn.melvono.imageloader.ImageLoaderConfig;
import com.cn.melvono.imageloader.ImageTargetSize;
import com.torridor.R;

/**
 * 按图片种类生成图片加载设置（加载中、失败、无地址时显示的默认图）
 */
public class ImageLoaderUtils {

	public enum ImgDefault {
		/** 头像 */
		AVATAR,
		/** 商品、帖子等方图 */
		IMAGE_SQUARE_SMALL,
		/** 灰色底 */
		IMAGE_SQUARE_GRAY,
		/** 不显示默认图 */
		NONE
	}

	public static ImageLoaderConfig newConfigInstance() {
		return newConfigInstance(ImgDefault.IMAGE_SQUARE_SMALL, null);
	}

	public static ImageLoaderConfig newConfigInstance(ImgDefault imgDefault) {
		return newConfigInstance(imgDefault, null);
	}

	/**
	 * imgDefault must not be null, because a switch on a null enum throws NullPointerException.
	 */
	public static ImageLoaderConfig newConfigInstance(ImgDefault imgDefault, ImageTargetSize targetSize) {
		ImageLoaderConfig.Builder builder = new ImageLoaderConfig.Builder().setTargetSize(targetSize);
		switch (imgDefault) {
		case AVATAR:
			builder.setDefaultResId(R.drawable.default_avatar);
			break;
		case IMAGE_SQUARE_SMALL:
			// Only this kind also sets a loading image. NONE reaches default and sets no
			// placeholder at all.
			builder.setDefaultResId(R.drawable.loading_default_fail).setLoadingResId(R.drawable.loading_default);
			break;
		case IMAGE_SQUARE_GRAY:
			builder.setDefaultResId(R.drawable.bg_gray);
			break;
		default:
			break;
		}
		return builder.build();
	}
}
