/*
 * Creates the app's folders under the external storage root, each named by a fixed suffix on a
 * caller-given directory name, and publishes each File in a static field. Calls chain because
 * every mk method returns this, and a static field stays null until its mk method has run.
 */
package com.torridor.common;

import android.os.Environment;

import java.io.File;

/**
 * sd卡 dirName/log
 * dirName/userPhoto
 * dirName/download
 */
public class AppDirConfig {

    /**
     * 日志
     */
    public static  File logDir;

    private String dirName;

    /**
     * sd卡上存放用户头像的目录
     */
    public static File userPhotoDir;
    /**
     * sd卡上存放下载的文件的目录
     */
    public static  File downloadDir;



    public AppDirConfig(String dirName){
        if (dirName == null || "".equals(dirName)){
            throw new IllegalArgumentException("The SD card directory name must be set.");
        }
        this.dirName = dirName;
    }


    public  AppDirConfig mkLogDir(){
        logDir = new File(Environment.getExternalStorageDirectory(), dirName + "/log");
        mkdir(logDir);
        return this;
    }

    public AppDirConfig mkAvatarDir() {
        userPhotoDir = new File(Environment.getExternalStorageDirectory(),dirName + "/userPhoto");
        mkdir(userPhotoDir);
        return this;
    }

    public  AppDirConfig mkDownloadDir() {
        downloadDir = new File(Environment.getExternalStorageDirectory(), dirName + "/download");
        mkdir(downloadDir);
        return this;
    }

    public void mkdir(File dir) {
        if (dir == null) {
            throw new IllegalArgumentException("dir==null");
        }
        // 检查SD卡上是否存在APP用得上的目录，不存在则创建
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && (!dir.exists() || !dir.isDirectory())) {
            // mkdirs also creates the parent dirName folder; when storage is not mounted nothing
            // is created, yet the static field is still set.
            dir.mkdirs();
        }
    }

}
