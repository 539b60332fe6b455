/*
 * One local image with original and thumbnail paths, an id and a selection flag; being
 * Serializable, it can be put in an Intent or Bundle as an extra.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 图片对象
 *
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

    /** 原图路径 */
    public String imagePath;
    /** 略缩图路径 */
    public String thumbnailPath;
    /** 图片Id */
    public String imageId;
    /** 是否已被选中 */
    public boolean isSelected = false;
}
