package com.torridor.model;

/** 
 * 海关新政保税订单返回体
 */
public class BondedOrderObject extends ResponseData
{

	/**
	 * 保税仓的商品库存信息 "product_store": "kc:30;ord_count:2;status:1" kc:商品库存数量,ord_count:正在下单的库存数量，下单后库存数量--ord_count方可获取到最新库存。
	 * status：当前保税仓的状态，0失败，1成功
	 */
	public String Bonded_product_store = "0";

	/**
	 * 单个自然人单次购买的保税产品数量上限,超过上限，不能下单
	 */
	public String Bonded_max_order_count="";

	/**
	 * 保税订单请求返回码，代表错误类型
	 */
	public String Bonded_msg_code = "0";

	/**
	 * 错误信息
	 */
	public String Bonded_msg = "";

}
