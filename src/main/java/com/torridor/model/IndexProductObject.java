/*
 * Home page data: two product lists, one list of specials and two single specials, named data1 to
 * data5 and null until set.
 */
package com.torridor.model;

import java.util.ArrayList;

public class IndexProductObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public ArrayList<ProductObject> data1 = null;
    public ArrayList<ProductObject> data2 = null;
    public ArrayList<SpecialObject> data3 = null;

    public SpecialObject data4 = null;
    public SpecialObject data5 = null;

}
