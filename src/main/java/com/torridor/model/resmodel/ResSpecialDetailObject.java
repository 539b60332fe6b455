/*
 * Pairs the shared code and msg with a SpecialDetailObject, which starts null.
 */
package com.torridor.model.resmodel;

import com.torridor.model.SpecialDetailObject;

public class ResSpecialDetailObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;
	
	public SpecialDetailObject data = null;
}
