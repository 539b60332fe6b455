/*
 * Builds the body of a post: title, content, goods id, an optional location, tags and images.
 * Callers fill it through addImage, addTags and setLocation, which create the nested objects. Any
 * part left untouched stays null.
 */
package com.torridor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostObject implements Serializable { // 提交post的实体类

	private static final long serialVersionUID = 1L;
	public String title = "";
	public String content = "";
	public String goodsId = ""; // 商品ID
	public Location location = null;
	public List<Tag> tags = null;
	public List<Image> images = null;

	/**
	 * Creates the image list on the first call, so later calls add to it and images keep their
	 * call order.
	 */
	public void addImage(String url, String height, String width, List<Mark> marks) {
		if (images == null) {
			images = new ArrayList<Image>();
		}
		Image image = new Image();
		image.marks = marks;
		image.url = url;
		image.height = height;
		image.width = width;
		images.add(image);
	}

	/**
	 * Builds a new tag list that replaces any earlier one. A null or empty argument leaves tags
	 * unchanged, so on a fresh object it stays null.
	 */
	public void addTags(List<FlowTag> list) {
		if (list != null && list.size() > 0) {
			tags = new ArrayList<PostObject.Tag>();
			for (int i = 0; i < list.size(); i++) {
				Tag tag = new Tag();
				tag.key = list.get(i).getKey();
				// The source's getTgid value becomes the tag's link_id.
				tag.link_id = list.get(i).getTgid();
				tag.url = list.get(i).getUrl();
				tags.add(tag);
			}

		}

	}

	/**
	 * Each call replaces the previous location with a new one.
	 */
	public void setLocation(String latitude, String longitude, String locTxt) {
		location = new Location();
		location.latitude = latitude;
		location.longitude = longitude;
		location.locTxt = locTxt;
	}

	/**
	 * Tag and Location are inner, non-static classes, so each instance holds a reference to its
	 * PostObject. Java serialization therefore writes that outer object along with it.
	 */
	public class Tag implements Serializable {
		public String key = "";
		public String link_id = "";
		/**
		 * This default stays unless addTags copies in a url.
		 */
		public String url = "www.baidu.com";
	}

	public class Location implements Serializable {
		public String latitude = "";
		public String longitude = "";
		public String locTxt = "";
	}

}
