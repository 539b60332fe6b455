/*
 * Pairs the shared code and msg with a list of ClassifyObject entries, null until set.
 */
package com.torridor.model.resmodel;

import com.torridor.model.ClassifyObject;

import java.util.ArrayList;

public class ResClassifyObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;

	public ArrayList<ClassifyObject> data = null;
}
