package com.torridor.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Whole answer of an order payment: {"code":0,"msg":"..","result":{"payments":PayObject}}.
 * Code NO_ADDRESS means the order has no shipping address yet.
 */
public class OrderCreate implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int NO_ADDRESS = 301;
	public int code;
	@JSONField(name = "msg")
	public String message;
	@JSONField(name = "result")
	public Data data;

	public boolean isOk() {
		return code == 0;
	}

	public boolean isNoAddress() {
		return code == NO_ADDRESS;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		public PayObject payments;
	}
}
