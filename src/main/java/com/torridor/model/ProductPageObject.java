/*
 * Adds a list of ProductObject entries, null until set, to what PageObject carries.
 */
package com.torridor.model;

import java.util.ArrayList;

public class ProductPageObject extends PageObject {

	private static final long serialVersionUID = 1L;
	
	public ArrayList<ProductObject> result_list = null;
}
