/*
 * A paged reply whose result_list holds orders.
 */
package com.torridor.model;

import java.util.ArrayList;

public class OrderPageObject extends PageObject {
	private static final long serialVersionUID = 1L;

    public ArrayList<OrderObject> result_list = null;
}
