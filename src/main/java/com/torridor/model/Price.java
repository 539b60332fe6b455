/*
 * Pairs an amount as a double with an integer currency code; MallPrice and RealPrice add nothing
 * to it.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 价格
 */
public class Price implements Serializable {
	private static final long serialVersionUID = 1L;
	private double amount;
	private int currency;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getCurrency() {
		return currency;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}
}
