/*
 * Serializable bean for one goods hit in search results. It carries two ids, a rank, a cover
 * image, a name, two Price values, a sales count and stock, each with a plain getter and setter
 * and no toString.
 */
package com.torridor.model;

import java.io.Serializable;

public class SearchGood implements Serializable{
	
	/**
	 * Fixing the id keeps the serialized form from depending on a computed value. Changing it
	 * makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * _id and goodsId are separate fields, and nothing here keeps them equal.
	 */
	private String _id;             //搜索引擎返回的商品ID

	/**
	 * The rank is a String, so comparing two ranks directly compares text unless they are parsed
	 * first.
	 */
	private String _rank;

	private String coverImgUrl;      //封面图

	private String goodsId;         //商品ID

	private Price mallPrice;        //市场价格

	private String name;         //商品名称

	private Price realPrice;         //销售价格

	/**
	 * The field and its accessors use the spelling salesVloume, so property-name binding uses that
	 * exact spelling.
	 */
	private int salesVloume;         //销量

	private int stock;          //库存
	
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String get_rank() {
		return _rank;
	}

	public void set_rank(String _rank) {
		this._rank = _rank;
	}

	
	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public void setCoverImgUrl(String coverImgUrl) {
		this.coverImgUrl = coverImgUrl;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public Price getMallPrice() {
		return mallPrice;
	}

	public void setMallPrice(Price mallPrice) {
		this.mallPrice = mallPrice;
	}

	public Price getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(Price realPrice) {
		this.realPrice = realPrice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSalesVloume() {
		return salesVloume;
	}

	public void setSalesVloume(int salesVloume) {
		this.salesVloume = salesVloume;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}
	
	
}
