/*
 * Groups one folder's images with their count and the folder name.
 */
package com.torridor.model;

import java.util.List;

public class ImageBucket {
	/** 图片数量 */
	public int count = 0;
	/** 文件夹路径 */
	public String bucketName;
	/** 此文件夹的图片列表 */
	public List<ImageItem> imageList;
}
