/*
 * Holds one spec value as an id plus its display text, both strings.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 规格值
 */
public class SkuItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
