/*
 * A paged reply listing shipping addresses in result_list, which starts as null.
 */
package com.torridor.model;

import java.util.ArrayList;

/**
 * 收货地址网络返回体
 * 
 *
 */
public class AddressPageObject extends PageObject {
	private static final long serialVersionUID = 1L;

    public ArrayList<AddressObject> result_list = null;

}
