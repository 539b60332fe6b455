/*
 * Turns a whole order-API response body into a model with fastjson and never returns null. When
 * parsing throws or yields nothing, each public method builds an empty model with code -1 and a
 * fixed error text. The text goes in error_desc for OrderInfo and in message for the other two
 * models.
 */
package com.torridor.utils;

import com.alibaba.fastjson.JSON;
import com.torridor.model.InspectAddressInfo;
import com.torridor.model.OrderCreate;
import com.torridor.model.OrderInfo;

/**
 * 解析订单接口的整段返回；不是合法JSON时返回code为-1的对象
 */
public class ParseUtils {

	private static final String PARSE_ERROR = "返回数据类型有误";

	public static OrderInfo parseOrderInfo(String json) {
		OrderInfo info = parse(json, OrderInfo.class);
		if (info == null) {
			info = new OrderInfo();
			info.code = -1;
			info.error_desc = PARSE_ERROR;
		}
		return info;
	}

	public static OrderCreate parseCreateOrder(String json) {
		OrderCreate create = parse(json, OrderCreate.class);
		if (create == null) {
			create = new OrderCreate();
			create.code = -1;
			create.message = PARSE_ERROR;
		}
		return create;
	}

	public static InspectAddressInfo parseInspectAddress(String json) {
		InspectAddressInfo info = parse(json, InspectAddressInfo.class);
		if (info == null) {
			info = new InspectAddressInfo();
			info.code = -1;
			info.message = PARSE_ERROR;
		}
		return info;
	}

	/**
	 * Any parse exception is printed and turned into null, which the public methods map to the -1
	 * fallback.
	 */
	private static <T> T parse(String json, Class<T> cls) {
		try {
			return JSON.parseObject(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
