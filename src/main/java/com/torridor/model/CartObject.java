/*
 * One cart row: ids, title, prices in two currencies, fees, quantity, weight, images, attributes,
 * minimum buy and stock as strings, plus validity, selection and position fields.
 */
package com.torridor.model;

public class CartObject extends ResponseData {
    private static final long serialVersionUID = 1L;

    public String cart_id = "";
    public String product_id = "";
    public String product_title = "";
    public String store_logo = "";
    public String now_pirce_usd = "";
    public String now_pirce_cny = "";
    public String old_pirce = "";
    public String shipping_fee = "";
    public String product_taxes = "";
    public String quantity = "0";
    public String product_finalprice = "";
    public String product_weight = "";
    public String product_images = "";
    public String product_amount = "";
    public String cart_product_attribute = "";
    public String mini_buy_quantity = "";
    public String store_stock = "";// 库存
    public int valid = 1;// 有效

    public String title = "";// 加载用的部分属性，非json

    public boolean select_state = true;// 选中状态

    /**
     * The ITEM and SECTION constants below give 0 and 1 as the two kinds of row, and type starts
     * at 0, the same value as ITEM.
     */
    public int type;

    public final static int ITEM = 0;// 商品

    public final static int SECTION = 1;// 店铺

    public int sectionPosition;
    public int listPosition;
}
