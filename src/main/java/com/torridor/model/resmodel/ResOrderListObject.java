/*
 * Pairs the shared code and msg with an OrderPageObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.OrderPageObject;

public class ResOrderListObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;
	public OrderPageObject data = null;
}
