/*
 * Singleton that reads all external images from the media store and groups them by bucket, joining
 * in thumbnail paths by image id. init must run first, because both queries use the stored
 * resolver. The grouped result is cached in buckets and rebuilt only when it is missing or a
 * refresh is asked for. Buckets come out in the order each first appears in a newest-first query,
 * so the folder holding the most recent image is listed first.
 */
package com.torridor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.torridor.model.ImageBucket;
import com.torridor.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从MediaStore读出设备上的图片，按所在文件夹(bucket)分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	/**
	 * Taken from the application context, so the singleton does not hold on to an Activity.
	 */
	private ContentResolver resolver;
	/** bucket id -> 文件夹 */
	private LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuilt = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * Only the first call sets the resolver; later calls with other contexts change nothing.
	 */
	public void init(Context context) {
		if (resolver == null) {
			resolver = context.getApplicationContext().getContentResolver();
		}
	}

	/** 图片文件夹列表；refresh为true或还没读过时重新读取 */
	public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
		// Synchronized with the build so that two callers cannot clear and fill buckets at the
		// same time.
		if (refresh || !hasBuilt) {
			buildImagesBucketList();
		}
		// Callers get a new list, but it holds the same cached ImageBucket objects.
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private void buildImagesBucketList() {
		// Cleared first so that a refresh does not append images into existing buckets.
		buckets.clear();
		// Thumbnails are loaded up front so that each image row can look its thumbnail up by id.
		HashMap<String, String> thumbnails = getThumbnails();
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		// Newest first by DATE_ADDED, which sets both the bucket order and the image order inside
		// each bucket.
		Cursor cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					String id = cur.getString(0);
					String bucketId = cur.getString(2);
					// The first row seen for a bucket creates it and names it from
					// BUCKET_DISPLAY_NAME.
					ImageBucket bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cur.getString(3);
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = id;
					item.imagePath = cur.getString(1);
					item.thumbnailPath = thumbnails.get(id);
					bucket.imageList.add(item);
					// count goes up alongside imageList, so it equals that list's size.
					bucket.count++;
				}
			} finally {
				cur.close();
			}
		}
		// Marked built even when the query returned null, so an empty result stays cached until a
		// refresh.
		hasBuilt = true;
	}

	/** 图片id -> 缩略图路径 */
	private HashMap<String, String> getThumbnails() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		String[] columns = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
		Cursor cur = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					// If several thumbnail rows share one image id, the last row read wins.
					thumbnails.put(cur.getString(0), cur.getString(1));
				}
			} finally {
				cur.close();
			}
		}
		return thumbnails;
	}
}
