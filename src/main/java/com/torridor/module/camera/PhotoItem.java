/*
 * Serializable record for one gallery photo as listed from the media store. imageId can be set but
 * has no getter here, and the two paths are read back through their getters.
 */
package com.torridor.module.camera;

import java.io.Serializable;

/**
 * 相册里的一张照片：媒体库 id、文件路径、缩略图路径(没有缩略图时为 null)。
 */
public class PhotoItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imageId;
	private String imagePath;
	private String thumbnailPath;

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
}
