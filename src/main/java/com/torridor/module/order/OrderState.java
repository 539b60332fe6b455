package com.torridor.module.order;

/**
 * The list adapter switches on OrderStatus, not on this enum.
 */
public enum OrderState
{
	NEW,
	ORDER_PAY,//待支付
	ORDER_CHECK_LOGISTICS,//查看物流
	ORDER_UPLOAD_IDENTITY_CARD,//待验证
	ORDER_AFFIRM_GET_GOODS,//待收货
	ORDER_BASK_SINGLE;//待晒单
	
}
