/*
 * Pairs the shared code and msg with a ShakeObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.ShakeObject;

public class ResShakeObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;

	public ShakeObject data = null;
}
