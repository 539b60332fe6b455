/*
 * Adds no fields; it only gives Promotion a separate type name.
 */
package com.torridor.model;

/**
 * 订单详情中的优惠
 */
public class Promotion1 extends Promotion {
	private static final long serialVersionUID = 1L;
}
