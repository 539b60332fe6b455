/*
 * Serializable holder for one purchased item: title, cover image, price, quantity and shipping
 * fee, all as strings. GoodsBill1 reuses it unchanged.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 订单中的一件商品
 */
public class GoodsBill implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String img_cover;
	/**
	 * Price, quantity and shipping fee are text, so a line total needs each one parsed before
	 * multiplying and adding.
	 */
	private String price;
	private String quantity;
	private String shipping_fee;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_cover() {
		return img_cover;
	}

	public void setImg_cover(String img_cover) {
		this.img_cover = img_cover;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}
}
