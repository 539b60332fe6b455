/*
 * Pairs the shared code and msg with a BondedOrderObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.BondedOrderObject;

public class ResBondedOrderObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;

	public BondedOrderObject data = null;
}
