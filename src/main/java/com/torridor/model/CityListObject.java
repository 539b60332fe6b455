/*
 * Wraps a list of province objects in the citylist field.
 */
package com.torridor.model;

import java.util.ArrayList;

public class CityListObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public ArrayList<ProvinceObject> citylist = null;
}
