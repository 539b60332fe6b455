/*
 * Immutable per-load display settings, built only through Builder; unset resource ids stay 0 and
 * caching stays on.
 */
package com.cn.melvono.imageloader;

/**
 * 一次图片加载的设置：加载中/失败/地址为空时显示的图片、目标尺寸、是否用内存和磁盘缓存
 */
public class ImageLoaderConfig {

	private int loadingResId;
	private int failResId;
	private int emptyResId;
	/**
	 * This is the same ImageTargetSize object the builder received, so calling centerCrop on it
	 * later still changes this config.
	 */
	private ImageTargetSize targetSize;
	private boolean noMemory;

	private ImageLoaderConfig(Builder builder) {
		loadingResId = builder.loadingResId;
		failResId = builder.failResId;
		emptyResId = builder.emptyResId;
		targetSize = builder.targetSize;
		noMemory = builder.noMemory;
	}

	public int getLoadingResId() {
		return loadingResId;
	}

	public int getFailResId() {
		return failResId;
	}

	public int getEmptyResId() {
		return emptyResId;
	}

	public ImageTargetSize getTargetSize() {
		return targetSize;
	}

	public boolean isNoMemory() {
		return noMemory;
	}

	/**
	 * Fail and empty images can only be set together with the loading image, through
	 * setDefaultResId; a later setLoadingResId overrides just the loading image.
	 */
	public static class Builder {
		private int loadingResId;
		private int failResId;
		private int emptyResId;
		private ImageTargetSize targetSize;
		private boolean noMemory;

		/** 加载中、失败、地址为空都显示这张图 */
		public Builder setDefaultResId(int resId) {
			loadingResId = resId;
			failResId = resId;
			emptyResId = resId;
			return this;
		}

		public Builder setLoadingResId(int resId) {
			loadingResId = resId;
			return this;
		}

		public Builder setTargetSize(ImageTargetSize targetSize) {
			this.targetSize = targetSize;
			return this;
		}

		/** true时不放入内存和磁盘缓存（同一路径的文件会变时用） */
		public Builder setNoMemory(boolean noMemory) {
			this.noMemory = noMemory;
			return this;
		}

		public ImageLoaderConfig build() {
			return new ImageLoaderConfig(this);
		}
	}
}
