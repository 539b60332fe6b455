/*
 * Holds the same fee table as OrderAccount, but keeps the total and the tax as strings and the
 * goods price and shipping fee as ints.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 订单中的费用表
 * 
 */
public class OrderAccount1 implements Serializable {
	/**
	 * As strings, accounts_total and product_taxes can carry text such as "12.50", while the int
	 * fields cannot hold a fraction.
	 */
	private String accounts_total;//总共费用
	private int accounts_price;//商品原价
	private int shipping_fee;//运费
	private String product_taxes;//税额

	public String getAccounts_total() {
		return accounts_total;
	}

	public void setAccounts_total(String accounts_total) {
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

	public String getProduct_taxes() {
		return product_taxes;
	}

	public void setProduct_taxes(String product_taxes) {
		this.product_taxes = product_taxes;
	}
	
	@Override
	public String toString() {
		return "OrderAccount1 [accounts_total=" + accounts_total + ", accounts_price=" + accounts_price + ", shipping_fee=" + shipping_fee + ", product_taxes=" + product_taxes + "]";
	}
	
}
