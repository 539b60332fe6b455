/*
 * A city with its name and its list of areas; toString returns just the name, so any view that
 * prints the object shows the city name.
 */
package com.torridor.model;

import java.util.ArrayList;

public class CityObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public String city_name = "";

    public ArrayList<AreaObject> area = null;

    /** 滚轮上显示的名字 */
    @Override
    public String toString() {
        return city_name;
    }
}
