/*
 * Pairs the shared code and msg with a CartInfoObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.CartInfoObject;

public class ResCartDataObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;

	public CartInfoObject data = null;
}
