/*
 * Holds three fee strings, abroad, international and shipping_fee, each null until set.
 */
package com.torridor.model;

public class ShippingFeeDetailObject extends ResponseData {

	private static final long serialVersionUID = 1L;
	
	public String abroad = null;
	public String international = null;
	public String shipping_fee = null;
	
}
