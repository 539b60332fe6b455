/*
 * Serializable record for one order in the order list: its number, time, status and total are
 * strings, and detail_list holds the DetailList items in it. The setter stores the list without
 * copying, and the list is null until set.
 */
package com.torridor.module.order;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表中的一个订单
 */
public class ResultList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * order, order_time and order_status are passed through as given; nothing here parses or
	 * checks them.
	 */
	private String order;
	private String order_time;
	private String order_status;
	private String total;
	private List<DetailList> detail_list;

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<DetailList> getDetail_list() {
		return detail_list;
	}

	public void setDetail_list(List<DetailList> detail_list) {
		this.detail_list = detail_list;
	}
}
