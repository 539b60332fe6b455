/*
 * One order with its status, time, money summary, payment detail, tracking steps, address, product
 * lists and promotions, plus balances, counts and bonded fields as strings, most of which start at
 * "0".
 */
package com.torridor.model;

import java.util.ArrayList;

public class OrderObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public String product_id = "";                      // 商品ID
    public String order = "";
    public String order_status = "";
    public String order_status_cn = "";
    public String order_time = "";                      // 下单时间
    public OrderAccountsObject order_accounts = null;                // 订单相关的粗略的金额信息
    public PaiedDetailObject paied_detail = null;
    public ArrayList<TailafterObject> order_tailafter = null;
    public AddressObject address = null;
    public ArrayList<ProductObject> detail_list = null;
    /**
     * promotion has no initializer, so it is null until assigned, like the other list fields set
     * to null here.
     */
    public ArrayList<PromotionObject> promotion ;    // 优惠信息
    public ArrayList<ProductObject> products = null;
    public String balance = "0";
    public String credit_shanbi = "0";
    public String credit_hongbao = "0";
    public String coupon_normal_num = "0";
    public String comment_count_unvalued = "0";
    public String shipping_type = "";

    public String cart_id = "";
    public String is_bonded = "0";

    /**
     * These Bonded_* fields have the same names and defaults as the fields of BondedOrderObject.
     */
    public String Bonded_product_store = "0";
    public String Bonded_max_order_count="";
    public String Bonded_msg_code = "0";
    public String Bonded_msg = "";

    /** 用户是否上传配送信息 1：信息不完善，0：信息完善*/
    public String need_idt = "0";
    public String count = "0";
    public String gallery = "";
    public boolean isFromCart = false;// 从购物车结算，非json

}
