/*
 * Payment reply: pay log id, an online-payment flag, the order, a payType that defaults to
 * "Alipay", and a nested Payment holding the balance-payment flag.
 */
package com.torridor.model;

public class PayObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public String pay_log_id = "";
    public String pay_by_online = "0";
    public String order = "";
    public String payType = "Alipay";
    public Payment payment = null;

    public static class Payment extends ResponseData {
        private static final long serialVersionUID = 1L;
        public boolean balance_payment;// 余额已付清
    }

}
