/*
 * Mutable holder whose public fields are set by the constructor and can be changed directly
 * afterwards, with no accessors or checks.
 */
package com.torridor.model;

import com.torridor.enums.PayMode;

/*
 * 订单实体类
 */
public class PayEntity {
	public int id; // 订单标识.
	public int src;
	public PayMode payMode;

	/**
	 * A double, so fractional amounts carry binary rounding.
	 */
	public double payBalance; // 订单余额

	public boolean isChecked; // 该订单是否被选中

	public PayEntity(int id, int src, PayMode payMode, double payBalance, boolean isChecked) {
		super();
		this.id = id;
		this.src = src;
		this.payMode = payMode;
		this.payBalance = payBalance;
		this.isChecked = isChecked;
	}

}
