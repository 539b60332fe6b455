/*
 * Pairs the shared code and msg with a CouponcalcObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.CouponcalcObject;

public class ResCouponcalcObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;

	public CouponcalcObject data = null;
}
