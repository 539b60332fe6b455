/*
 * Pairs the shared code and msg with a SearchObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.SearchObject;

public class ResSearchObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;

	public SearchObject data = null;
}
