/*
 * Maps a country or region onto the local made_region table through yodao annotations; GoodsBase
 * holds one as a field but leaves it out of its own table.
 */
package com.torridor.model;

import com.elleria.yodao.annotation.Column;
import com.elleria.yodao.annotation.Entity;
import com.elleria.yodao.annotation.GeneratedValue;
import com.elleria.yodao.annotation.GenerationType;
import com.elleria.yodao.annotation.Id;
import com.elleria.yodao.annotation.Table;
import java.io.Serializable;

/**
 * 国家/地区 (区号 regionId)
 */
@Entity
@Table(name = "made_region")
public class MadeRegion implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id is the local row key generated on insert and has no tie to the region's own regionId.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private long id;
	@Column(name = "region_id")
	private String regionId;
	@Column(name = "region_name")
	private String regionName;
	/**
	 * The flag image is stored as an address string, not as image data.
	 */
	@Column(name = "region_img_url")
	private String regionImgUrl;
	/**
	 * sort is an integer, so regions can be ordered numerically rather than by name.
	 */
	@Column(name = "sort")
	private int sort;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getRegionImgUrl() {
		return regionImgUrl;
	}

	public void setRegionImgUrl(String regionImgUrl) {
		this.regionImgUrl = regionImgUrl;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
