/*
 * Holds one product's data as public fields, nearly all strings, shared across screens: the
 * comment blocks group fields for product cards, product lists, the cart, orders, search and
 * bonded goods. It extends ResponseData, so it is Serializable and can sit in a ResponseData list.
 * Callers read and write the fields directly; only section goes through a getter and setter. Most
 * strings start empty rather than null, so length or equals checks work before any data arrives.
 * The lists and Bonded_limit start null and need a null check.
 */
package com.torridor.model;

import java.util.ArrayList;

public class ProductObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public String product_id = "";
	public String url = "";
	public String product_image = "";
	public String product_title = "";
	public String store_logo = "";
	public String now_pirce = "";
	public String old_pirce = "";
	public String now_pirce_usd = "";
	public String now_pirce_cny = "";
	public String promotion = "";
	public String discription = "";
	public String abroad = "";
	public String international = "";
	public String shipping_fee_new = "";
	public String shipping_fee_old = "";
	public String product_taxes = "";
	public String product_finalprice = "";
	public String product_weight = "";
	public String mini_buy_quantity = "";
	public int    limitbuy = 0;

	public String status = "";
	public String original_url = "";
	public String title = "";
	/**
	 * These three lists stay null until filled; check for null before iterating them.
	 */
	public ArrayList<ImageObject> product_images = null;
	public ArrayList<SkuObject> product_sku = null;
	public ArrayList<SkuStockObject> sku_stock = null;

	public String price_sale = "";
	public String sold_quantity = "";

	public String visited = "";

	/**
	 * Starts as "0" rather than empty, as do rp, price_market and total_sold, so parsing an
	 * untouched value as a number yields zero, where an empty string would throw.
	 */
	public String price = "0";
	public String fb_title = "";
	public String img_cover = "";

	public String discount = "";
	public String stock = "";
	public int sellout = 0;

	/*for productcard*/
	public String price_last = "";
	public String country_logo = "";
	public String country_desc = "";
	public int endtime = 0;
	public int begintime = 0;
	public int servertime = 0;

	/*for product list*/
	public String fb_price = "";
	public String rp = "0";

	/*for cart*/
	public String img = "";
	public String country_img = "";

	/**
	 * A separate field from endtime above; Java names are case-sensitive, so the two hold
	 * independent values.
	 */
	public int endTime = 0;

	public String store_name = "";
	public String quantity = "";
	public boolean is_privilege = false;
	public boolean select_state = false;

	public String product_price = "";
	public String product_total = "";
	public String product_quantity = "";

	/*for order*/
	/** 商品属性 */
	public String product_attribute = "";

	public String order_product_attribute = "";

	/*for search & specail*/
	public String recommendation_img = "";
	public String comments_count = "";

	/*移动专享*/
	public boolean is_fastbuy = false;
	public String price_torridor = "";
	public String price_market = "0";
	public String shipping_fee = "";
	public String recommendation = "";

	//保税区商品
	public String origin_place = "";
	public String tax_rate = "";
	public String tariff = "";
	public String tariff_rules = "";
	public String tariff_comments = "";
	public String over_tariff = "";

	public String total_sold = "0";
	public String flug = "";

	/**
	 * Starts null like the lists above, so check before reading its fields.
	 */
	public BondedObject Bonded_limit = null;

	//商品图文详情
	public String product_detail_img = "";

    /**
     * The one private field, reached only through getSection and setSection; it defaults to 0.
     */
    private int section;

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
