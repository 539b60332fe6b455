/*
 * Pairs the shared code and msg with one OrderObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.OrderObject;

public class ResOrderObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;
	public OrderObject data = null;

}
