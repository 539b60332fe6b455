/*
 * A coin history page whose own int total, cur_page and page_count hide the string fields of the
 * same names in PageObject.
 */
package com.torridor.model;

import java.util.ArrayList;

public class CoinPageObject extends PageObject {
	private static final long serialVersionUID = 1L;

	public int total = 0;
	public int cur_page = 0;
	public int page_count = 0;
	public ArrayList<CoinObject> list = null;

}
