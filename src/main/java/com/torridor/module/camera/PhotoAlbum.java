/*
 * Builds the gallery's album list from the MediaStore, as a single shared instance. It first maps
 * image ids to thumbnail paths, then walks every external image from newest to oldest modified.
 * Each image goes into a synthetic recent bucket, for the first 60 rows only, and into the bucket
 * for its BUCKET_ID. The order in which buckets first appear is kept in tmpList, and bucketList
 * indexes them by key. init must run before getPhotobuckets, which rebuilds the lists only on
 * request or when no list has been built yet.
 */
package com.torridor.module.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoAlbum {
    /**
     * Thumbnail path keyed by image id; filled by getThumbnail and never cleared on refresh, so
     * entries are just overwritten per id.
     */
    private HashMap<String, String> thumbnailList = new HashMap<String, String>();
    private List<HashMap<String, String>> albumList = new ArrayList<HashMap<String, String>>();
    /**
     * Buckets keyed by BUCKET_ID, plus the key "0" for the recent bucket; used to find the bucket
     * for each row.
     */
    private HashMap<String, Photobucket> bucketList = new HashMap<String, Photobucket>();
    private ContentResolver cr;

    private Context mContext;
    /**
     * Buckets in order of first appearance; this same list object is returned to callers and is
     * cleared in place on every rebuild.
     */
    private List<Photobucket> tmpList = new ArrayList<Photobucket>();
    /**
     * Set only when the image query returns at least one row, so an empty gallery is queried again
     * on each call.
     */
    private boolean hasBuildPhotoBucketList = false;

    private static PhotoAlbum instance;

    /**
     * Returns the one shared instance; call init on it before getPhotobuckets, since cr stays null
     * until then.
     */
    public static PhotoAlbum getPhotoAlbum() {
        if (instance == null) {
            synchronized (PhotoAlbum.class) {
                instance = new PhotoAlbum();
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first context is kept; later calls change nothing.
        if (mContext == null) {
            mContext = context;
            cr = mContext.getContentResolver();
        }
    }

    public List<Photobucket> getPhotobuckets(boolean refresh) {
        if (refresh || !hasBuildPhotoBucketList) {
            tmpList.clear();
            bucketList.clear();
            bulidPhotobucket();
        }
        return tmpList;
    }

    private void getThumbnail() {
        Cursor cursor = null;
        String[] thumbColumns = {
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };

        cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbColumns, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {

            int _idColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
            int image_idColumn = cursor
                    .getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

            do {
                cursor.getInt(_idColumn);
                int image_id = cursor.getInt(image_idColumn);
                String image_path = cursor.getString(dataColumn);
                // Keyed by the image id as a string so bulidPhotobucket can look it up with the
                // image's _ID string.
                thumbnailList.put(String.valueOf(image_id), image_path);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    void bulidPhotobucket() {
        getThumbnail();
        String[] projection = {
                Media._ID,
                Media.BUCKET_ID,
                Media.PICASA_ID,
                Media.DATA,
                Media.DISPLAY_NAME,
                Media.TITLE,
                Media.SIZE,
                Media.BUCKET_DISPLAY_NAME
        };
        Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cur != null && cur.moveToFirst()) {
            String _id;
            String image_path;
            String bucketName;
            String bucketId;
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks any of
            // these columns.
            int _idColumn = cur.getColumnIndexOrThrow(Media._ID);
            int image_pathColumn = cur.getColumnIndexOrThrow(Media.DATA);
            int displayNameColumn = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
            int titleColumn = cur.getColumnIndexOrThrow(Media.TITLE);
            int sizeColumn = cur.getColumnIndexOrThrow(Media.SIZE);
            int bucketDisplayNameColumn = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
            int picasaIdColumn = cur.getColumnIndexOrThrow(Media.PICASA_ID);
            int count = 0;
            do {
                _id = cur.getString(_idColumn);
                cur.getString(displayNameColumn);
                image_path = cur.getString(image_pathColumn);
                cur.getString(titleColumn);
                cur.getString(sizeColumn);
                bucketName = cur.getString(bucketDisplayNameColumn);
                bucketId = cur.getString(bucketIdColumn);
                cur.getString(picasaIdColumn);
                // The first row creates the recent bucket before its own bucket, so whenever rows
                // exist the recent bucket is first in tmpList; it holds at most 60 items.
                if (count < 60) {
                    Photobucket bucket = bucketList.get("0");
                    if (bucket == null) {
                        bucket = new Photobucket();
                        bucketList.put("0", bucket);
                        bucket.bucketName = "最近照片";
                        bucket.photoItems = new ArrayList<PhotoItem>();
                        tmpList.add(bucket);
                    }
                    bucket.count++;
                    PhotoItem photoItem = new PhotoItem();
                    photoItem.setImageId(_id);
                    photoItem.setImagePath(image_path);
                    // Null when the thumbnail table had no entry for this image.
                    photoItem.setThumbnailPath(thumbnailList.get(_id));
                    bucket.photoItems.add(photoItem);
                    count++;
                }

                // Every row, including those already in the recent bucket, also gets a separate
                // PhotoItem in its own bucket; count always matches the size of photoItems.
                Photobucket bucket = bucketList.get(bucketId);
                if (bucket == null) {
                    bucket = new Photobucket();
                    bucketList.put(bucketId, bucket);
                    bucket.photoItems = new ArrayList<PhotoItem>();
                    bucket.bucketName = bucketName;
                    tmpList.add(bucket);
                }
                bucket.count++;
                PhotoItem photoItem = new PhotoItem();
                photoItem.setImageId(_id);
                photoItem.setImagePath(image_path);
                photoItem.setThumbnailPath(thumbnailList.get(_id));
                bucket.photoItems.add(photoItem);
            } while (cur.moveToNext());
            hasBuildPhotoBucketList = true;
        }
        if (cur != null && !cur.isClosed()) {
            cur.close();
            cur = null;
        }
    }
}
