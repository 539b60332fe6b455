/*
 * Pairs the shared code and msg with an IndexProductObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.IndexProductObject;

public class ResIndexListObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;

	public IndexProductObject data = null;
}
