/*
 * Pairs the shared code and msg with an AboutObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.AboutObject;

public class ResAboutObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;
	
	public AboutObject data = null;
}
