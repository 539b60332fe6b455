/*
 * Pairs the shared code and msg with a CoinPageObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.CoinPageObject;

public class ResCoinObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;

	public CoinPageObject data = null;
}
