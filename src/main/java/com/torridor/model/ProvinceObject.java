/*
 * Holds a province name and its list of CityObject entries; the list is null until set.
 */
package com.torridor.model;

import java.util.ArrayList;

public class ProvinceObject extends ResponseData {

	private static final long serialVersionUID = 1L;
	
	public String province_name = "";
	public ArrayList<CityObject> city = null;

	/** 滚轮上显示的名字 */
	@Override
	public String toString() {
		// Returns the bare name, so anything that renders items through toString shows only it.
		return province_name;
	}
}
