/*
 * Extends PageObject with a title, an int servertime, a string endtime, and a SpecialProductObject
 * list that has no initializer and so starts null.
 */
package com.torridor.model;

import java.util.ArrayList;

public class SpecialDetailObject extends PageObject {
	
	private static final long serialVersionUID = 1L;
	
	public int servertime = 0;
	public String endtime = "";
	public String special_title = "";
	public ArrayList<SpecialProductObject> result_list;
}
