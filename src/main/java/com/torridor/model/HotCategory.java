/*
 * Declares nothing beyond GoodsBase apart from its own serial version id.
 */
package com.torridor.model;

/**
 * 商城首页的一栏商品
 */
public class HotCategory extends GoodsBase {
	private static final long serialVersionUID = 1L;
}
