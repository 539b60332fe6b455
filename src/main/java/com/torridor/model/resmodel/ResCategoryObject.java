/*
 * Pairs the shared code and msg with an AdAndProductObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.AdAndProductObject;

public class ResCategoryObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;

	public AdAndProductObject data = null;
}
