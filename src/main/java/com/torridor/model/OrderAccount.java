/*
 * Holds an order's fee table as int amounts: the total, the goods price, the shipping fee and the
 * taxes. The class does not add the parts up, so accounts_total is whatever value is set, not a
 * derived sum.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 订单中的费用表,这里存储的都是分为单位的
 * 
 */
public class OrderAccount implements Serializable {
	/**
	 * Being an int, the largest amount is 2147483647 fen, which is 21474836.47 yuan.
	 */
	private int accounts_total;//总共费用
	private int accounts_price;//商品原价
	private int shipping_fee;//运费
	private int product_taxes;//商品税费

	public int getAccounts_total() {
		return accounts_total;
	}

	public void setAccounts_total(int accounts_total) {
		this.accounts_total = accounts_total;
	}

	public int getAccounts_price() {
		return accounts_price;
	}

	public void setAccounts_price(int accounts_price) {
		this.accounts_price = accounts_price;
	}

	public int getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(int shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public int getProduct_taxes() {
		return product_taxes;
	}

	public void setProduct_taxes(int product_taxes) {
		this.product_taxes = product_taxes;
	}
	
	@Override
	public String toString() {
		return "OrderAccount [accounts_total=" + accounts_total + ", accounts_price=" + accounts_price + ", shipping_fee=" + shipping_fee + ", product_taxes=" + product_taxes + "]";
	}
	
}
