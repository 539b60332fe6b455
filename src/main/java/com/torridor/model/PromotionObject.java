/*
 * Holds a promotion as two strings, type and price, both starting empty.
 */
package com.torridor.model;

public class PromotionObject extends ResponseData {

	private static final long serialVersionUID = 1L;
	
	public String type = "";
	public String price = "";
}
