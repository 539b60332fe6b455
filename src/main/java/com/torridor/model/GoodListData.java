/*
 * Pairs a list of SearchGood entries with isMore, which tells the caller whether another page can
 * be requested.
 */
package com.torridor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品搜索结果一页
 */
public class GoodListData implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean isMore;
	private List<SearchGood> goods;

	public boolean getIsMore() {
		return isMore;
	}

	public void setIsMore(boolean isMore) {
		this.isMore = isMore;
	}

	public List<SearchGood> getGoods() {
		return goods;
	}

	public void setGoods(List<SearchGood> goods) {
		this.goods = goods;
	}
}
