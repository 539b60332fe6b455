/*
 * Carries the checkout summary for a cart: the buyer's balance and credits as strings, the product
 * lines, coupon count, registration and tax flags, a shipping type, the fee table as an
 * OrderAccount, and the promotions. It is a plain bean that is filled and read through its getters
 * and setters, with no logic tying the fields together, and toString prints every field.
 */
package com.torridor.model;

import java.io.Serializable;
import java.util.List;

public class Bill implements Serializable {
	private String balance;//账户余额-人民币
	/**
	 * The shipping_type accessors sit above the field's declaration, which Java allows because
	 * field order only matters for initializers.
	 */
	public int getShipping_type() {
		return shipping_type;
	}

	public void setShipping_type(int shipping_type) {
		this.shipping_type = shipping_type;
	}

	private String credit_shanbi;//善币数量
	private String credit_hongbao;//红包数量
	private List<GoodsBill> products;//商品清单
	private String cart_id;//购物车id
	private String coupon_normal_num;//优惠券数量
	private int need_idt;//注册信息是否完备
	private int need_idt_num;//应缴未缴税种数目
	private int shipping_type;
	/**
	 * The fee table is one OrderAccount whose amounts are ints, while the balance and credits here
	 * are strings.
	 */
	public OrderAccount getOrder_accounts() {
		return order_accounts;
	}

	public void setOrder_accounts(OrderAccount order_accounts) {
		this.order_accounts = order_accounts;
	}

	private OrderAccount order_accounts;//商品费用表
	private List<Promotion> promotion;//异形优惠

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCredit_shanbi() {
		return credit_shanbi;
	}

	public void setCredit_shanbi(String credit_shanbi) {
		this.credit_shanbi = credit_shanbi;
	}

	public String getCredit_hongbao() {
		return credit_hongbao;
	}

	public void setCredit_hongbao(String credit_hongbao) {
		this.credit_hongbao = credit_hongbao;
	}
	

	public List<GoodsBill> getProducts() {
		return products;
	}

	public void setProducts(List<GoodsBill> products) {
		this.products = products;
	}
	
	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public String getCoupon_normal_num() {
		return coupon_normal_num;
	}

	public void setCoupon_normal_num(String coupon_normal_num) {
		this.coupon_normal_num = coupon_normal_num;
	}

	public int getNeed_idt() {
		return need_idt;
	}

	public void setNeed_idt(int need_idt) {
		this.need_idt = need_idt;
	}

	public int getNeed_idt_num() {
		return need_idt_num;
	}

	public void setNeed_idt_num(int need_idt_num) {
		this.need_idt_num = need_idt_num;
	}

	public List<Promotion> getPromotion() {
		return promotion;
	}

	public void setPromotion(List<Promotion> promotion) {
		this.promotion = promotion;
	}

	@Override
	public String toString() {
		// Lists shipping_type first and then the other fields in declaration order; the lists and
		// the OrderAccount are printed through their own toString.
		return "Bill [shipping_type=" + shipping_type + ", balance=" + balance + ", credit_shanbi=" + credit_shanbi + ", credit_hongbao=" + credit_hongbao + ", products=" + products + ", cart_id=" + cart_id + ", coupon_normal_num=" + coupon_normal_num + ", need_idt=" + need_idt + ", need_idt_num=" + need_idt_num + ", order_accounts=" + order_accounts + ", promotion=" + promotion + "]";
	}

}
