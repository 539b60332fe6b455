/*
 * Pairs the shared code and msg with a FastBuyListObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.FastBuyListObject;

public class ResFastBuyListObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;

	public FastBuyListObject data = null;
}
