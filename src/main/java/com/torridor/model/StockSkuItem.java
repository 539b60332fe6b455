/*
 * Serializable stock record for one SKU combination. It holds the SKU id, the option ids and an
 * int stock count that is 0 until set.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * SKU库存; value is the comma-separated SkuItem ids.
 */
public class StockSkuItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String skuid;
	/**
	 * Holds the chosen SkuItem ids joined by commas, for example "3,7" for two options, so finding
	 * one combination means splitting or comparing this string.
	 */
	private String value;
	private int stock;

	public String getSkuid() {
		return skuid;
	}

	public void setSkuid(String skuid) {
		this.skuid = skuid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}
}
