/*
 * Only forwards the element class to HttpListListener, so parsing and error handling are the same.
 */
package com.torridor.utils.connection;

/**
 * 数组回答的回调（例如关注、取消关注回答的 uid 数组），同 HttpListListener。
 */
public abstract class HttpArrayListener<T> extends HttpListListener<T> {

	public HttpArrayListener(Class<T> clazz) {
		super(clazz);
	}
}
