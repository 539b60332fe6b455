/*
 * Wraps one image address as a string; nothing else is kept per image.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 帖子图片
 */
public class ImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
