/*
 * Decode size in pixels, fixed at construction, plus a crop mode that can still change after the
 * object is passed to a config; ImageLoader reads the mode at display time.
 */
package com.cn.melvono.imageloader;

/**
 * 图片解码的目标尺寸(px)，按它缩小图片以省内存；centerCrop时图片至少铺满该尺寸，centerInside（默认）时放得进该尺寸
 */
public class ImageTargetSize {

	private final int width;
	private final int height;
	private boolean centerCrop = false;

	public ImageTargetSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void centerCrop() {
		centerCrop = true;
	}

	public void centerInside() {
		centerCrop = false;
	}

	public boolean isCenterCrop() {
		return centerCrop;
	}
}
