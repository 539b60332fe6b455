/*
 * Pairs the shared code and msg with an OrderCommandsPageObject, which starts null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.OrderCommandsPageObject;

public class ResOrderCommentsListObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;

	public OrderCommandsPageObject data = null;
}
