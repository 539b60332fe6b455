/*
 * Static lists that the image-picking and comment pages share; they are not cleared between pages,
 * so any code that reads or resets them shares this state.
 */
package com.torridor.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表评价时选中的图片，各页面共用：drr是路径，bmp是对应的缩略图（同一下标），
 * max是已经生成缩略图的个数。
 */
public class Bimp {

	public static int max = 0;
	public static boolean activity_bool = false;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
}
