/*
 * Static, stateless helpers for the device's secure id, cache paths, file names, reading streams
 * and turning image Uris into file paths. Each method stands alone.
 */
package com.cn.melvono.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utils {

    /**
     * Returns null for a null context; otherwise returns the ANDROID_ID secure setting.
     */
    public static String getSecure(Context context) {
        if (null == context)
            return null;
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 得到文件的缓存路径，用于缓存文件
     *
     * @param context
     * @param name
     * @return
     */
    public static String getFileCachePath(Context context, String name) {
        // Joins the app's internal cache directory with the name; the file itself is not created.
        return context.getCacheDir().getPath() + "/" + name;
    }

    /**
     * 从下载的URL地址中获取文件的名字
     *
     * @param url
     * @return
     */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public static InputStream byteToInputSteram(byte[] bytes) {
        InputStream inString = null;
        // Null or empty input returns null rather than an empty stream.
        if (null != bytes && bytes.length > 0) {
            inString = new ByteArrayInputStream(bytes);
        }
        return inString;
    }

    /**
     * 判断sdcard是否存在
     *
     * @return
     */
    public static boolean isSDCardAvaliable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 得到图片的缓存路径，用于缓存图片
     *
     * @param context
     * @param name
     * @return
     */
    public static String getBitmapCachePath(Context context, String name) {
        // Starts from internal cache and is replaced by external storage when the card is mounted:
        // below SDK 8 the external storage root, otherwise the app's external cache directory.
        String filepath = context.getCacheDir().getPath() + File.separatorChar + name;
        if (isSDCardAvaliable()) {
            if (Build.VERSION.SDK_INT < 8) {
                filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar
                        + name;
            } else {
                filepath = context.getExternalCacheDir().getAbsolutePath() + File.separatorChar + name;
            }
        }
        return filepath;
    }

    /**
     * Returns null for a null stream. Every line, including the last, gets "\r\n" appended, so
     * "a\nb" becomes "a\r\nb\r\n"; the reader uses the default charset.
     */
    public static String readTextInputStream(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        BufferedReader br = null;
        String line = null;
        try {
            br = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = br.readLine()) != null) {
                buffer.append(line).append("\r\n");
            }
        } finally {
            // Closing the reader also closes the caller's stream.
            if (br != null) {
                br.close();
            }
        }
        return buffer.toString();
    }
    /**
     * 图片Uri对应的文件路径（file:、content:以及相册选择返回的document Uri），取不到返回null
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already holds the path, so no query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] args = null;
        // A media document id such as "image:123" is split at the colon, and "123" is looked up by
        // _ID in the external images table.
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // id的形式是 "image:123"
            selection = MediaStore.Images.Media._ID + "=?";
            args = new String[]{DocumentsContract.getDocumentId(uri).split(":")[1]};
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        // Any other Uri is queried directly for the DATA column.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Returns the first row's path, or null when there are no rows; the cursor is closed
            // either way.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
