package com.torridor.model;

/**
 * 排序方式, sent to the server as sort_way.
 */
public enum Order {
	ASC("asc"), DESC("desc");

	private final String value;

	Order(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
