/*
 * Extends PageObject with a keyword string, a pages string starting at "0", and a product list
 * that starts null.
 */
package com.torridor.model;

import java.util.ArrayList;

public class SearchObject extends PageObject {
	
	private static final long serialVersionUID = 1L;

	public String keywords = "";
	public String pages = "0";
	public ArrayList<ProductObject> list = null;
}
