/*
 * The server's msg text lands in error_desc and result in order, both via JSONField; check isOk,
 * which tests code against zero, before reading order.
 */
package com.torridor.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Whole answer of order_detail: {"code":0,"msg":"..","result":OrderObject}.
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int code;
	@JSONField(name = "msg")
	public String error_desc;
	@JSONField(name = "result")
	public OrderObject order;

	public boolean isOk() {
		return code == 0;
	}
}
