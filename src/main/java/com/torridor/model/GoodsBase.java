/*
 * Maps a home-page goods item onto the local goodsbase table through yodao annotations, so the
 * same object can be written as a stored row. The four shown subclasses, BestSeller, HotBanner,
 * HotCategory and SelectedFeatures, add nothing and reuse these fields through inheritance.
 */
package com.torridor.model;

import com.elleria.yodao.annotation.Column;
import com.elleria.yodao.annotation.Entity;
import com.elleria.yodao.annotation.GeneratedValue;
import com.elleria.yodao.annotation.GenerationType;
import com.elleria.yodao.annotation.Id;
import com.elleria.yodao.annotation.NotColumn;
import com.elleria.yodao.annotation.Table;
import java.io.Serializable;

/**
 * 商城首页商品
 */
@Entity
@Table(name = "goodsbase")
public class GoodsBase implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * db_id is the local row key generated on insert, separate from the server's goodsId; leave it
	 * unset for new rows.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private long db_id;
	@Column(name = "goods_id")
	private String goodsId;
	/**
	 * type is an int here, whereas Banner keeps its type as text.
	 */
	@Column(name = "type")
	private int type;
	@Column(name = "name")
	private String name;
	@Column(name = "cover_image_url")
	private String coverImgUrl;
	@Column(name = "discount")
	private String discount;
	/**
	 * NotColumn keeps the price and the origin region out of the goodsbase table; MadeRegion has a
	 * table of its own.
	 */
	@NotColumn
	private Price realPrice;
	@NotColumn
	private MadeRegion madeRegion;
	/**
	 * Stock and sales volume are stored as text columns, so parse them before any numeric
	 * comparison.
	 */
	@Column(name = "stock")
	private String stock;
	@Column(name = "sales_volume")
	private String salesVolume;

	public long getDb_id() {
		return db_id;
	}

	public void setDb_id(long db_id) {
		this.db_id = db_id;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public Price getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(Price realPrice) {
		this.realPrice = realPrice;
	}

	public MadeRegion getMadeRegion() {
		return madeRegion;
	}

	public void setMadeRegion(MadeRegion madeRegion) {
		this.madeRegion = madeRegion;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getSalesVolume() {
		return salesVolume;
	}

	public void setSalesVolume(String salesVolume) {
		this.salesVolume = salesVolume;
	}
}
