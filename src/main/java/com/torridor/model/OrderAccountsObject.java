/*
 * An order's money summary: total, price, shipping fee, taxes, and the deducted and hongbao rates
 * and rules; deducted_rate starts at "0".
 */
package com.torridor.model;

public class OrderAccountsObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public String accounts_total = "";
    public String accounts_price = "";
    public String shipping_fee = "";
    public String product_taxes = "";
    public String deducted_rate = "0";
    public String hongbao_rate = "";
    public String hongbao_rules = "";
}
