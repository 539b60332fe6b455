/*
 * Pairs the shared code and msg with one ProductObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.ProductObject;

public class ResProductObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;
	public ProductObject data = null;
}
