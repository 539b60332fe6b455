/*
 * Puts a list of banner ads and one page of category products in a single reply.
 */
package com.torridor.model;

import java.util.ArrayList;

public class AdAndProductObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    /** 广告栏图片*/
    public ArrayList<AdObject> data1 = null;
    /** 商品列表数据*/
    public CategoryProductPageObject data2 = null;
}
