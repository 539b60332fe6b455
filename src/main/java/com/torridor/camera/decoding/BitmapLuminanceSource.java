/*
 * Converts a Bitmap to one luminance byte per pixel, stored row by row, so zxing can decode a
 * still image.
 */
package com.torridor.camera.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 把一张图片的像素换成亮度(灰度)数据给 zxing 识别。
 */
public class BitmapLuminanceSource extends LuminanceSource {

	private final byte[] luminances;

	public BitmapLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		luminances = new byte[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			// 亮度 ≈ (R + 2G + B) / 4
			luminances[i] = (byte) ((((p >> 16) & 0xff) + 2 * ((p >> 8) & 0xff) + (p & 0xff)) >> 2);
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		// A caller's buffer is reused when it is wide enough; y must be within 0..height-1.
		if (row == null || row.length < getWidth()) {
			row = new byte[getWidth()];
		}
		System.arraycopy(luminances, y * getWidth(), row, 0, getWidth());
		return row;
	}

	@Override
	public byte[] getMatrix() {
		// Returns the internal array itself.
		return luminances;
	}
}
