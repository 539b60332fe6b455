package com.cn.melvono.imageloader;

/**
 * 图片解码的目标尺寸(px)，按它缩小图片以省内存
 */
public class ImageTargetSize {

	private final int width;
	private final int height;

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
}
