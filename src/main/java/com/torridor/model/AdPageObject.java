/*
 * A paged reply whose result_list holds banner ad objects and is null until set.
 */
package com.torridor.model;

import java.util.ArrayList;

/**
 * 广告列表网络返回体
 *
 */
public class AdPageObject extends PageObject {
	private static final long serialVersionUID = 1L;

    public ArrayList<AdObject> result_list = null;
}
