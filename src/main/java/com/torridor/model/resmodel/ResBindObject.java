/*
 * Pairs the shared code and msg with a BindObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.BindObject;

public class ResBindObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;
	
	public BindObject data = null;
}
