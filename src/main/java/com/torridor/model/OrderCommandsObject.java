/*
 * One order line from a command list: user, order and detail ids, order time, product id, title,
 * cover image, store name and logo, plus pc_id and fee, which both start at "0".
 */
package com.torridor.model;

/**
 * 指令（待评价货待晒单）
 * 
 *
 */
public class OrderCommandsObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public String uid = "";
    public String order_id = "";
    public String order_time = "";
    public String detail_id = "";
    public String product_id = "";
    public String title = "";
    public String img_cover = "";
    public String store_name = "";
    public String stroe_logo = "";
    public String  pc_id = "0";
    public String fee = "0";

}
