package com.torridor.model;

public class ShippingFeeObject extends ResponseData {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Both fields start null, so check fee_detail before reading its parts.
	 */
	public String type = null;
	public ShippingFeeDetailObject fee_detail = null;
	
}
