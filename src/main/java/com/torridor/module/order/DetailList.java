/*
 * Serializable record for one product line inside an order. The id, the image and the quantity are
 * all kept as strings, so a quantity such as "2" must be parsed before it is used as a number.
 */
package com.torridor.module.order;

import java.io.Serializable;

/**
 * 订单中的一件商品
 */
public class DetailList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String product_id;
	private String product_image;
	private String product_quantity;

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_image() {
		return product_image;
	}

	public void setProduct_image(String product_image) {
		this.product_image = product_image;
	}

	public String getProduct_quantity() {
		return product_quantity;
	}

	public void setProduct_quantity(String product_quantity) {
		this.product_quantity = product_quantity;
	}
}
