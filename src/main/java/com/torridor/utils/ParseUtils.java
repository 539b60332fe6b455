package com.torridor.utils;

import com.alibaba.fastjson.JSON;
import com.torridor.model.OrderCreate;
import com.torridor.model.OrderInfo;

/**
 * 解析订单接口的整段返回；不是合法JSON时返回code为-1的对象
 */
public class ParseUtils {

	private static final String PARSE_ERROR = "返回数据类型有误";

	public static OrderInfo parseOrderInfo(String json) {
		try {
			OrderInfo info = JSON.parseObject(json, OrderInfo.class);
			if (info != null) return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		OrderInfo info = new OrderInfo();
		info.code = -1;
		info.error_desc = PARSE_ERROR;
		return info;
	}

	public static OrderCreate parseCreateOrder(String json) {
		try {
			OrderCreate create = JSON.parseObject(json, OrderCreate.class);
			if (create != null) return create;
		} catch (Exception e) {
			e.printStackTrace();
		}
		OrderCreate create = new OrderCreate();
		create.code = -1;
		create.message = PARSE_ERROR;
		return create;
	}
}
