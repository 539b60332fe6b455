/*
 * Two insertion-ordered maps that callers fill through the returned maps, so parameters and
 * headers iterate in the order they were put.
 */
package com.cn.melvono.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HttpUtils 的请求参数（GET 拼在地址上，其它放进表单）和请求头。
 */
public class RequestParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
