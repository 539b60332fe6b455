/*
 * Pairs the shared code and msg with a PayObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.PayObject;

public class ResPayObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;
	public PayObject data = null;
}
