/*
 * Carries an account balance as text, so callers must parse it before any arithmetic.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 账户余额
 */
public class Balance implements Serializable {
	private static final long serialVersionUID = 1L;
	private String balance;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
