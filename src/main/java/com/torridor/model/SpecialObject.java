/*
 * Holds one special as strings under two sets of names: the special_* fields, and plain id, title,
 * showimg and endtime. It also has discount, starting at "0", and two int times.
 */
package com.torridor.model;

public class SpecialObject extends ResponseData {

	private static final long serialVersionUID = 1L;
	public String special_id = "";
	public String special_image = "";
	public String special_title = "";
	public String store_logo = "";
	public String special_rebate = "";
	public String special_endtime = "";
	
	public String id = "";
	public String title = "";
	public String showimg = "";
	public String endtime = "";
	
	public String discount = "0";
	
	/**
	 * These ints start at 0. endTime is a separate field from the string endtime above, since Java
	 * names are case-sensitive.
	 */
	public int servertime = 0;
	public int endTime = 0;
}
