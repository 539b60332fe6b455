/*
 * Pairs the shared code and msg with a ProductPageObject, which starts null.
 */
package com.torridor.model.resmodel;

import com.torridor.model.ProductPageObject;

public class ResProductListObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;
	public ProductPageObject data = null;
}
