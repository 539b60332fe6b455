/*
 * Holds one SKU attribute name with its list of SkuValueObject values; the list starts null.
 */
package com.torridor.model;

import java.util.ArrayList;

public class SkuObject extends ResponseData {

	private static final long serialVersionUID = 1L;
	
	public String sku_name = "";
	public ArrayList<SkuValueObject> sku_value;
}
