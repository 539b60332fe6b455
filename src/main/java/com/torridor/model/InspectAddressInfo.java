/*
 * Maps the full inspect_address answer onto public fields, with JSONField renaming msg and result.
 */
package com.torridor.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Whole answer of inspect_address: {"code":0,"msg":"..","result":{"results":{"address_ok":..,"errors":".."}}}.
 */
public class InspectAddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int code;
	@JSONField(name = "msg")
	public String message;
	@JSONField(name = "result")
	public Data data;

	/**
	 * Only reports whether the request itself succeeded; whether the address passed is in
	 * data.results.address_ok, with the reason in errors.
	 */
	public boolean isOk() {
		return code == 0;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		public Results results;
	}

	public static class Results implements Serializable {
		private static final long serialVersionUID = 1L;
		public boolean address_ok;
		public String errors;
	}
}
