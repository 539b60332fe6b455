/*
 * Pairs the shared code and msg with a list of ImageObject entries, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.ImageObject;

import java.util.ArrayList;

public class ResFocusListObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;

	public ArrayList<ImageObject> data = null;
}
