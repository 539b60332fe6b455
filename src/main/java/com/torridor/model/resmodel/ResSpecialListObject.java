/*
 * Pairs the shared code and msg with a SpecialPageObject, which starts null.
 */
package com.torridor.model.resmodel;

import com.torridor.model.SpecialPageObject;

public class ResSpecialListObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;
	
	public SpecialPageObject data = null;
}
