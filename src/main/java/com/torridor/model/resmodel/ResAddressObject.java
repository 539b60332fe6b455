/*
 * Pairs the shared code and msg with an AddressObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.AddressObject;

public class ResAddressObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;
	
	public AddressObject data = null;
}
