/*
 * Pairs the shared code and msg with a PostObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.PostObject;

public class ResPostObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;
	public PostObject data = null;
}
