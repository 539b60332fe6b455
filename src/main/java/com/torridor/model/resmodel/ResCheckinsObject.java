/*
 * Pairs the shared code and msg with a CheckinsObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.CheckinsObject;

public class ResCheckinsObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;

	public CheckinsObject data = null;
}
