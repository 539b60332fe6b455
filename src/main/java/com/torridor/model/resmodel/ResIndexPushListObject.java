/*
 * Pairs the shared code and msg with a list of ProductObject entries, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.ProductObject;

import java.util.ArrayList;

public class ResIndexPushListObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;

	public ArrayList<ProductObject> data = null;
}
