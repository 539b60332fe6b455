/*
 * Plain serializable holder for one home-page carousel slide; all four values, including type, are
 * kept as strings.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 首页轮播图; type 2 opens goodsId as a web page.
 */
public class Banner implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goodsId;
	private String name;
	private String coverImgUrl;
	/**
	 * type is text, unlike the int type in GoodsBase, so checks against it must compare strings.
	 */
	private String type;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public void setCoverImgUrl(String coverImgUrl) {
		this.coverImgUrl = coverImgUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
