/*
 * Serializable page of GoodsBrief items together with an isMore flag and the sort and sort_way
 * strings, with plain accessors and a toString that lists all four.
 */
package com.torridor.model;

import java.io.Serializable;
import java.util.List;

public class SpecialGoodses implements Serializable {
	private List<GoodsBrief> data;
	private boolean isMore;
	/**
	 * Both values are stored as strings only, and the class does not order data by them.
	 */
	private String sort;
	private String sort_way;

	public List<GoodsBrief> getData() {
		return data;
	}

	public void setData(List<GoodsBrief> data) {
		this.data = data;
	}

	public boolean getIsMore() {
		return isMore;
	}

	public void setIsMore(boolean isMore) {
		this.isMore = isMore;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSort_way() {
		return sort_way;
	}

	public void setSort_way(String sort_way) {
		this.sort_way = sort_way;
	}

	@Override
	public String toString() {
		return "SpecialGoodses [data=" + data + ", isMore=" + isMore + ", sort=" + sort + ", sort_way=" + sort_way
				+ "]";
	}

}
