/*
 * Pairs the shared code and msg with an AddressPageObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.AddressPageObject;

public class ResAddressListObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;
	
	public AddressPageObject data = null;
}
