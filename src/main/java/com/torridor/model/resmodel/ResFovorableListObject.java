/*
 * Pairs the shared code and msg with a FavorablePageObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.FavorablePageObject;

public class ResFovorableListObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;

	public FavorablePageObject data = null;
}
