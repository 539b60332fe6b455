/*
 * Holds one page of ShakePhoneObject entries. shake_surplus and total are strings, while cur_page
 * and page_count are ints starting at 0. The list starts null.
 */
package com.torridor.model;

import java.util.ArrayList;

public class ShakeObject extends ResponseData {

	private static final long serialVersionUID = 1L;
	public String shake_surplus = "";
	public int cur_page = 0;
	public int page_count = 0;
	public String total = "";
	public ArrayList<ShakePhoneObject> list = null;
}
