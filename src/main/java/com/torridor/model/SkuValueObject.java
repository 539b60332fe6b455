/*
 * Holds one SKU option as an id and a values string, both starting empty.
 */
package com.torridor.model;

public class SkuValueObject extends ResponseData {

	private static final long serialVersionUID = 1L;
	
	public String id = "";
	public String values = "";
}
