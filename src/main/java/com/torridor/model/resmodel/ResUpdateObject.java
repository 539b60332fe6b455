/*
 * Pairs the shared code and msg with an UpdateObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.UpdateObject;

public class ResUpdateObject extends BaseReturnObject {
	private static final long serialVersionUID = 1L;
	
	public UpdateObject data = null;
}
