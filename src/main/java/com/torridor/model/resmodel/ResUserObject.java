/*
 * Pairs the shared code and msg with a UserObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.UserObject;

public class ResUserObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;
	
	public UserObject data = null;
}
