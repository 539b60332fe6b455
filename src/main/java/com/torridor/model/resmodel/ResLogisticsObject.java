/*
 * Pairs the shared code and msg with a LogisticsPageObject, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.LogisticsPageObject;

public class ResLogisticsObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;

	public LogisticsPageObject data = null;
}
