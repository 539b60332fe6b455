/*
 * One store's group in the cart: store id, name and logo, the group's price, amount, shipping and
 * tax totals, a limit string, and its list of cart items.
 */
package com.torridor.model;

import java.util.ArrayList;

/**
 * 购物车类
 * 
 *
 */

public class CartDataObject extends ResponseData {
    private static final long serialVersionUID = 1L;

    public String cart_finalprice = "";
    public String cart_amount = "";
    public String cart_shipping_fee = "";
    public String cart_product_taxes = "";
    public String store_id = "";
    public String store_name = "";
    public String store_logo = "";
    public String limit = "";
    public ArrayList<CartObject> product = null;

}
