/*
 * Holds the code and message read from an error response; parse never returns null.
 */
package com.torridor.utils.connection;

import com.alibaba.fastjson.JSON;

/**
 * 接口错误：服务端回答的 code 和 message，或本地的网络错误（HttpListener 给出）。
 */
public class ErrorMsg {

	private String code;
	private String message;

	/** 错误回答的 JSON；读不出来时当作加载失败 */
	static ErrorMsg parse(String json) {
		ErrorMsg e = null;
		try {
			e = JSON.parseObject(json, ErrorMsg.class);
		} catch (Exception ignored) {
		}
		// A thrown parse, null input, or a body without code all give code -1 with the fixed
		// failure text. {"code":"1001","message":"x"} keeps 1001.
		if (e == null || e.code == null) {
			e = new ErrorMsg();
			e.code = "-1";
			e.message = "加载失败";
		}
		return e;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Formatted as code:message, e.g. 1001:x.
		return code + ":" + message;
	}
}
