/*
 * Holds one stock entry as strings, each starting empty: id, stock_vlaue, stock_num, price,
 * weight, shipping_fee and img.
 */
package com.torridor.model;

public class SkuStockObject extends ResponseData {

	private static final long serialVersionUID = 1L;
	public String id = "";
	
	//---sku一维数据---//
	public String stock_vlaue = "";
	//---库存一维数据---//
	public String stock_num = "";
	//---商品价格---//
	public String price = "";
	//---商品重量---//
	public String weight = "";
	//---商品运费---//
	public String shipping_fee = "";
	//---商品图片 ---//
	public String img = "";
}
