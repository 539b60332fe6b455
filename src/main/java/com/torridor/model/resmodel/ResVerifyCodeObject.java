/*
 * Pairs the shared code and msg with a VerifyCodeObject, which starts null.
 */
package com.torridor.model.resmodel;

import com.torridor.model.VerifyCodeObject;

public class ResVerifyCodeObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;
	
	public VerifyCodeObject data = null;
}
