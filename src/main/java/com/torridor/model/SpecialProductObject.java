/*
 * Extends BaseReturnObject, so it carries code and msg, and adds a category string and a
 * ProductObject list that starts null.
 */
package com.torridor.model;

import com.torridor.model.resmodel.BaseReturnObject;

import java.util.ArrayList;

public class SpecialProductObject extends BaseReturnObject {

	private static final long serialVersionUID = 1L;

	public String category = "";
	public ArrayList<ProductObject> data_list = null;
}
