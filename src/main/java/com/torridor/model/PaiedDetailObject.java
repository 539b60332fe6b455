/*
 * Splits a payment into the parts paid by coupon, hongbao, shanbi and the user, plus the coupon
 * code, each a string that starts at "0".
 */
package com.torridor.model;

public class PaiedDetailObject extends ResponseData {
	private static final long serialVersionUID = 1L;

	/**优惠卷支付金额*/
    public String amount_by_coupon = "0";
    /**红包支付金额*/
    public String amount_by_credit_hongbao = "0";
    /**山币支付金额*/
    public String amount_by_credit_shanbi = "0";
    /**要支付的金额*/
    public String amount_by_user = "0";
    /**优惠卷劵码*/
    public String coupon_code = "0";
}
