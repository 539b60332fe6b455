/*
 * Holds one album's name, its photo count and its photo items.
 */
package com.torridor.module.camera;

import java.util.List;

public class Photobucket {
    //相册名称
    public String bucketName;
    //包含的照片数量
    public int count = 0;
    //照片集合
    public List<PhotoItem> photoItems;
}
