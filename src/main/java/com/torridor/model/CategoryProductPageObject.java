/*
 * A paged reply whose list field holds the category's products and is null until set.
 */
package com.torridor.model;

import java.util.ArrayList;

public class CategoryProductPageObject extends PageObject {
	private static final long serialVersionUID = 1L;

    /**商品数据列表**/
	public ArrayList<ProductObject> list = null;
}
