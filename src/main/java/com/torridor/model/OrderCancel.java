/*
 * Records one order status change: the order id, the status before and after as OrderStatus
 * values, a creation time, who made the change and a detail text. It is a plain bean with
 * accessors and no toString.
 */
package com.torridor.model;

import com.torridor.enums.OrderStatus;

import java.io.Serializable;

public class OrderCancel implements Serializable {
	private String order_id;//订单id
	/**
	 * status_was and status_now are set independently; nothing checks that they differ.
	 */
	private OrderStatus status_was;//方才状态
	private OrderStatus status_now;//现在状态
	private long ctime;//创建时间
	private String who;//经纪人
	private String info;//详情

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public OrderStatus getStatus_was() {
		return status_was;
	}

	public void setStatus_was(OrderStatus status_was) {
		this.status_was = status_was;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	public OrderStatus getStatus_now() {
		return status_now;
	}

	public void setStatus_now(OrderStatus status_now) {
		this.status_now = status_now;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
