/*
 * Reads asset text and local image files, and downloads images over HTTP into directories on
 * external storage. Failures are printed and swallowed: getFromAssets returns "", getLoacalBitmap
 * returns null, and a download leaves no file or a partly written one. Both public download
 * methods only choose the directory and hand off to downloadPic.
 */
package com.torridor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileUtils {


    /**
     * Computed once when the class loads, from the external storage root at that moment.
     */
    public static String DCIM_PATH = (Environment.getExternalStorageDirectory().getPath() + "/55shantao") + "/pic/";

    /**
     * 从assets中读取本地文件
     */
    public static String getFromAssets(String fileName, Context context) {
        String result = "";
        try {
            try (InputStreamReader inputReader = new InputStreamReader(
                    context.getResources().getAssets().open(fileName));
                 BufferedReader bufReader = new BufferedReader(inputReader)) {
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    // Lines are joined without separators, so a file holding "a" and "b" on two
                    // lines yields "ab".
                    result += line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Resets so partly read text is never returned after an error.
            result = "";
        }
        return result;
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try (FileInputStream fis = new FileInputStream(url)) {
            // Returns null when the file is missing (FileNotFoundException is an IOException) or
            // its bytes cannot be decoded.
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /***
     * 下载网络图片到本地
     *
     * @param picName 文件名
     */
    public static void downloadPicAndSave(String url, String picName) {
        // Saves under FileUtil.SDPATH.
        downloadPic(FileUtil.SDPATH, url, picName);
    }

    private static void downloadPic(String dir, String url, String picName) {
        // The request runs on the calling thread, which Android
        // rejects on the main thread with NetworkOnMainThreadException.
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File file = new File(fileDir, picName);
        if (file.exists()) {
            // Any old copy is removed before the request, so a failed download does not leave the
            // previous image behind.
            file.delete();
        }
        try {
            URL pictureUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) pictureUrl
                    .openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            try {
                // Only status 200 writes the file; any other code leaves nothing, without an
                // exception.
                if (conn.getResponseCode() == 200) {
                    try (InputStream inputStream = conn.getInputStream();
                         FileOutputStream fos = new FileOutputStream(file)) {
                        int len = 0;
                        byte[] buffer = new byte[1024];
                        // Copies in 1024-byte chunks, writing only the len bytes each read filled.
                        while ((len = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    }
                }
            } finally {
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /***
     * 下载网络图片到DCIM_PATH目录
     *
     * @param picName 文件名
     */
    public static void downloadPicAndSaveToDCIM(String url, String picName) {
        downloadPic(DCIM_PATH, url, picName);
    }

    /**
     * 删除文件
     */
    public static void deleteFile(File imageFile) {
        // Directories and missing paths are ignored.
        if (imageFile.exists() && imageFile.isFile()) {
            imageFile.delete();
        }
    }
}
