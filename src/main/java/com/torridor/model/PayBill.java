/*
 * Serializable bean that pairs a pay log id and an online-payment value with an order string,
 * through unchecked accessors.
 */
package com.torridor.model;

import java.io.Serializable;

public class PayBill implements Serializable {
	private int pay_log_id;
	/**
	 * An int rather than a boolean; this class gives its values no meaning.
	 */
	private int pay_by_online;
	private String order;

	public int getPay_log_id() {
		return pay_log_id;
	}

	public void setPay_log_id(int pay_log_id) {
		this.pay_log_id = pay_log_id;
	}

	public int getPay_by_online() {
		return pay_by_online;
	}

	public void setPay_by_online(int pay_by_online) {
		this.pay_by_online = pay_by_online;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	@Override
	public String toString() {
		return "PayBill [pay_log_id=" + pay_log_id + ", pay_by_online=" + pay_by_online + ", order=" + order + "]";
	}
}
