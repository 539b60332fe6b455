/*
 * Serializable bean for a region record: a numeric id, a string region id, an image url and a
 * name, with a no-argument constructor and plain accessors.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 产品所属大区
 * 
 */
public class Region_ implements Serializable {

	/**
	 * 主键标识
	 */
	private long id;

	/**
	 * A string identifier kept apart from the long id; the class does not link the two.
	 */
	private String region_Id;

	/**
	 * 产品所属大区图像url
	 */
	private String region_ImgUrl;

	/**
	 * 产品所属大区
	 */
	private String region_Name;

	/**
	 * 无参构造
	 */
	public Region_() {
		// Only calls Object's constructor, so every field keeps its default until a setter runs.
		super();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRegion_Id() {
		return region_Id;
	}

	public void setRegion_Id(String region_Id) {
		this.region_Id = region_Id;
	}

	public String getRegion_ImgUrl() {
		return region_ImgUrl;
	}

	public void setRegion_ImgUrl(String region_ImgUrl) {
		this.region_ImgUrl = region_ImgUrl;
	}

	public String getRegion_Name() {
		return region_Name;
	}

	public void setRegion_Name(String region_Name) {
		this.region_Name = region_Name;
	}

	@Override
	public String toString() {
		// The output is labelled Region, not Region_.
		return "Region [id=" + id + ", region_Id=" + region_Id + ", region_ImgUrl=" + region_ImgUrl + ", region_Name="
				+ region_Name + "]";
	}

}
