/*
 * Serializable holder that pairs a spec name with its list of SkuItem options; the setter stores
 * the list exactly as passed, with no copy or null check.
 */
package com.torridor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 规格及其可选值
 */
public class SkuValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private List<SkuItem> value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SkuItem> getValue() {
		return value;
	}

	public void setValue(List<SkuItem> value) {
		this.value = value;
	}
}
