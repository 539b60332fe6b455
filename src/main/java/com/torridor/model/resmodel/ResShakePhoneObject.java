/*
 * Pairs the shared code and msg with one ShakePhoneObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.ShakePhoneObject;

public class ResShakePhoneObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;

	public ShakePhoneObject data = null;
}
