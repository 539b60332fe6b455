/*
 * Pairs the shared code and msg with a list of strings, null until set.
 */
package com.torridor.model.resmodel;

import java.util.ArrayList;

public class ResSearchCareObject extends BaseReturnObject {
	
	private static final long serialVersionUID = 1L;
	public ArrayList<String> data = null;
}
