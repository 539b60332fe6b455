/*
 * Pairs the shared code and msg with an AccountPageObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.AccountPageObject;

public class ResAccountListObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;

	public AccountPageObject data = null;
}
