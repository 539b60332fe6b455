/*
 * Pairs the shared code and msg with a MessagePageObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.MessagePageObject;

public class ResMessageListObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;

	public MessagePageObject data = null;
}
