/*
 * Serializable holder for one coupon whose three values are all kept as text.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 优惠券; endtime is a millisecond time as text.
 */
public class Coupon implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * discount is a string, so it must be parsed before use in any price sum.
	 */
	private String discount;
	private String couponSource;
	/**
	 * Parse endtime to a long before comparing it with the clock.
	 */
	private String endtime;

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getCouponSource() {
		return couponSource;
	}

	public void setCouponSource(String couponSource) {
		this.couponSource = couponSource;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
