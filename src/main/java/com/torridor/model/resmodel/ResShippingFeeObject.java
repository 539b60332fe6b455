/*
 * Pairs the shared code and msg with a list of ShippingFeeObject entries, null until set, as
 * ShippingFeeObject.fromJson also returns.
 */
package com.torridor.model.resmodel;

import com.torridor.model.ShippingFeeObject;

import java.util.ArrayList;

public class ResShippingFeeObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;

	public ArrayList<ShippingFeeObject> data = null;
}
