/*
 * Holds the full detail of one order as a serializable bean. It carries the order id and amount
 * fields as strings, lists of promotions, products and tracking entries, and nested status,
 * account, payment and address objects. Each field has a plain getter and setter with no checks,
 * so any field may be null or zero until it is set. Field and accessor names keep their
 * underscores, such as getCredit_shanbi, so tools that bind by property name see those exact
 * names.
 */
package com.torridor.model;

import com.torridor.enums.OrderStatus;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {
	private String order;
	/**
	 * The balance, both credit values and the coupon count are raw strings. Callers must parse
	 * them before doing any arithmetic, and nothing here checks their format.
	 */
	private String balance;
	private String credit_shanbi;
	private String credit_hongbao;
	private String coupon_normal_num;
	/**
	 * The setters keep the caller's list and the getters return that same object, so a change made
	 * through either one shows in the other.
	 */
	private List<Promotion1> promotion;
	/**
	 * Has no default, so it stays null until setOrder_status is called.
	 */
	private OrderStatus order_status;
	private OrderAccount1 order_accounts;
	private List<GoodsBill1> products;
	/**
	 * Unset int fields default to 0, so a 0 here cannot be told apart from a value that was never
	 * supplied.
	 */
	private int comment_count_unvalued;
	private List<Tailafter> order_tailafter;
	/**
	 * Holds the per-source payment amounts and coupon code for this order.
	 */
	private PaiedDetail paied_detail;
	private ShippingAddressWIdentCard address;
	private int need_idt;
	private int need_idt_num;

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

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

	public String getCoupon_normal_num() {
		return coupon_normal_num;
	}

	public void setCoupon_normal_num(String coupon_normal_num) {
		this.coupon_normal_num = coupon_normal_num;
	}

	public List<Promotion1> getPromotion() {
		return promotion;
	}

	public void setPromotion(List<Promotion1> promotion) {
		this.promotion = promotion;
	}

	public OrderStatus getOrder_status() {
		return order_status;
	}

	public void setOrder_status(OrderStatus order_status) {
		this.order_status = order_status;
	}

	public OrderAccount1 getOrder_accounts() {
		return order_accounts;
	}

	public void setOrder_accounts(OrderAccount1 order_accounts) {
		this.order_accounts = order_accounts;
	}

	public List<GoodsBill1> getProducts() {
		return products;
	}

	public void setProducts(List<GoodsBill1> products) {
		this.products = products;
	}

	public int getComment_count_unvalued() {
		return comment_count_unvalued;
	}

	public void setComment_count_unvalued(int comment_count_unvalued) {
		this.comment_count_unvalued = comment_count_unvalued;
	}

	public List<Tailafter> getOrder_tailafter() {
		return order_tailafter;
	}

	public void setOrder_tailafter(List<Tailafter> order_tailafter) {
		this.order_tailafter = order_tailafter;
	}

	public PaiedDetail getPaied_detail() {
		return paied_detail;
	}

	public void setPaied_detail(PaiedDetail paied_detail) {
		this.paied_detail = paied_detail;
	}

	public ShippingAddressWIdentCard getAddress() {
		return address;
	}

	public void setAddress(ShippingAddressWIdentCard address) {
		this.address = address;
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

	@Override
	public String toString() {
		// Concatenates every field. Nested objects and lists print through their own toString, and
		// null fields print as "null".
		return "OrderDetail [order=" + order + ", balance=" + balance + ", credit_shanbi=" + credit_shanbi
				+ ", credit_hongbao=" + credit_hongbao + ", coupon_normal_num=" + coupon_normal_num + ", promotion="
				+ promotion + ", order_status=" + order_status + ", order_accounts=" + order_accounts + ", products="
				+ products + ", comment_count_unvalued=" + comment_count_unvalued + ", order_tailafter="
				+ order_tailafter + ", paied_detail=" + paied_detail + ", address=" + address + ", need_idt=" + need_idt
				+ ", need_idt_num=" + need_idt_num + "]";
	}

}
