/*
 * Adds to PageObject a list of SpecialObject results and a list of ImageObject focus entries, both
 * null until set.
 */
package com.torridor.model;

import java.util.ArrayList;

public class SpecialPageObject extends PageObject {
	
	private static final long serialVersionUID = 1L;
	
	public ArrayList<SpecialObject> result_list = null;
	public ArrayList<ImageObject> result_focus = null;
}
