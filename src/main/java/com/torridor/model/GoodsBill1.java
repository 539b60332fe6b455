/*
 * Adds no fields; it only gives GoodsBill a separate type name.
 */
package com.torridor.model;

/**
 * 订单详情中的一件商品
 */
public class GoodsBill1 extends GoodsBill {
	private static final long serialVersionUID = 1L;
}
