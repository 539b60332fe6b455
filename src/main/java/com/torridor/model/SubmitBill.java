/*
 * Collects the values for submitting an order: pay way, address id, buyer note, balance, two
 * credit values, cart id, order and shipping type, all as strings. Setters store values without
 * parsing or validation, so any field may be null or hold any text when read. The balance and
 * credit fields mirror the same-named string fields of OrderDetail.
 */
package com.torridor.model;

import java.io.Serializable;

public class SubmitBill implements Serializable {
	private String pay_way;
	private String address_id;// 收货地址标识
	private String ext;// 额外信息(买家对此次交易产品留言)
	/**
	 * Amounts stay unparsed strings, so converting them to numbers is left to the caller.
	 */
	private String balance;
	private String credit_hongbao;
	private String credit_shanbi;
	/**
	 * The class holds both cart_id and order, and nothing here requires exactly one of them to be
	 * set.
	 */
	private String cart_id;
	private String order;
	private String shipping_type;// 运送方式

	public String getPay_way() {
		return pay_way;
	}

	public void setPay_way(String pay_way) {
		this.pay_way = pay_way;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCredit_hongbao() {
		return credit_hongbao;
	}

	public void setCredit_hongbao(String credit_hongbao) {
		this.credit_hongbao = credit_hongbao;
	}

	public String getCredit_shanbi() {
		return credit_shanbi;
	}

	public void setCredit_shanbi(String credit_shanbi) {
		this.credit_shanbi = credit_shanbi;
	}

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getShipping_type() {
		return shipping_type;
	}

	public void setShipping_type(String shipping_type) {
		this.shipping_type = shipping_type;
	}

	@Override
	public String toString() {
		// Prints all nine fields, including ext, so the output carries the buyer's free text.
		return "SubmitBill [pay_way=" + pay_way + ", address_id=" + address_id + ", ext=" + ext + ", balance="
				+ balance + ", credit_hongbao=" + credit_hongbao + ", credit_shanbi=" + credit_shanbi + ", cart_id="
				+ cart_id + ", order=" + order + ", shipping_type=" + shipping_type + "]";
	}

}
