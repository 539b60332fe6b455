/*
 * Serializable page of shopping cart entries with an isMore flag, exposed through plain accessors.
 * The list is held by reference and may be null.
 */
package com.torridor.model;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 是否更多
	 */
	private boolean isMore;
	
	/**
	 * 列表
	 */

	private List<ShoppingCart> myShoppingCarts;

	public boolean getIsMore() {
		return isMore;
	}

	public void setIsMore(boolean isMore) {
		this.isMore = isMore;
	}

	public List<ShoppingCart> getMyShoppingCarts() {
		return myShoppingCarts;
	}

	public void setMyShoppingCarts(List<ShoppingCart> myShoppingCarts) {
		this.myShoppingCarts = myShoppingCarts;
	}

}
