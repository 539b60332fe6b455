/*
 * Purchase limits for bonded products: a maximum price, a buy-alone flag and a message.
 */
package com.torridor.model;

public class BondedObject extends ResponseData
{

	/**
	 * 保税产品单次购买的最高价，单位美元（超过该价格只能单独下单）
	 */
	public String max_price = "";

	/**
	 * 保税产品只能单独下单（0:否 1:是）
	 */
	public String buynowonly = "";
	public String msg = "";

}
