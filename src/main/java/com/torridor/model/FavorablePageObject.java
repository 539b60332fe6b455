/*
 * A paged list of offer records plus a coupon_comments string.
 */
package com.torridor.model;

import java.util.ArrayList;

public class FavorablePageObject extends PageObject {
	private static final long serialVersionUID = 1L;
    public ArrayList<FavorableObject> result_list = null;
    public String coupon_comments = "";

}
