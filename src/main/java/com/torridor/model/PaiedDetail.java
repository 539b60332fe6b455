/*
 * Splits a payment into four whole-number amounts, one per funding source, plus the coupon code
 * used; OrderDetail holds it as paied_detail.
 */
package com.torridor.model;

import java.io.Serializable;

public class PaiedDetail implements Serializable {
	/**
	 * The amounts are ints, so they hold whole units only. The class does not add them up or check
	 * that they are non-negative.
	 */
	private int amount_by_user;
	private int amount_by_coupon;
	private int amount_by_credit_hongbao;
	private int amount_by_credit_shanbi;
	/**
	 * Null until it is set. Nothing here ties it to amount_by_coupon, so a code can be present
	 * while that amount is 0.
	 */
	private String coupon_code;

	public int getAmount_by_user() {
		return amount_by_user;
	}

	public void setAmount_by_user(int amount_by_user) {
		this.amount_by_user = amount_by_user;
	}

	public int getAmount_by_coupon() {
		return amount_by_coupon;
	}

	public void setAmount_by_coupon(int amount_by_coupon) {
		this.amount_by_coupon = amount_by_coupon;
	}

	public int getAmount_by_credit_hongbao() {
		return amount_by_credit_hongbao;
	}

	public void setAmount_by_credit_hongbao(int amount_by_credit_hongbao) {
		this.amount_by_credit_hongbao = amount_by_credit_hongbao;
	}

	public int getAmount_by_credit_shanbi() {
		return amount_by_credit_shanbi;
	}

	public void setAmount_by_credit_shanbi(int amount_by_credit_shanbi) {
		this.amount_by_credit_shanbi = amount_by_credit_shanbi;
	}

	public String getCoupon_code() {
		return coupon_code;
	}

	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}

	@Override
	public String toString() {
		// Lists all five fields, and a missing coupon code prints as "null".
		return "PaiedDetail [amount_by_user=" + amount_by_user + ", amount_by_coupon=" + amount_by_coupon
				+ ", amount_by_credit_hongbao=" + amount_by_credit_hongbao + ", amount_by_credit_shanbi="
				+ amount_by_credit_shanbi + ", coupon_code=" + coupon_code + "]";
	}

}
