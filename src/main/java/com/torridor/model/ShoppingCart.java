/*
 * Describes one shopping cart entry: the cart id, product identity, name and cover image,
 * quantity, stock, discount, prices, region and store, plus two selection flags. Fields are
 * declared in scattered places between accessors but act as one flat bean, and their order has no
 * effect on behavior. Both selection flags start true, so a newly built entry counts as selected
 * until a setter clears it.
 */
package com.torridor.model;

import java.io.Serializable;

public class ShoppingCart implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cart_id; // 云购物车下cart对象标识
	/**
	 * Nothing here compares quantity with stock or rejects zero or negative values.
	 */
	private int quantity; // 商品数量

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public RealPrice getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(RealPrice realPrice) {
		this.realPrice = realPrice;
	}

	/**
	 * A plain int whose values this class gives no meaning.
	 */
	public int getValidState() {
		return validState;
	}

	public void setValidState(int validState) {
		this.validState = validState;
	}

	public MadeRegion getMadeRegion() {
		return madeRegion;
	}

	public void setMadeRegion(MadeRegion madeRegion) {
		this.madeRegion = madeRegion;
	}

	public int getSalesVolume() {
		return salesVolume;
	}

	public void setSalesVolume(int salesVolume) {
		this.salesVolume = salesVolume;
	}

	private String cart_product_attribute;// 商品此时的一份属性
	/**
	 * Stored only. The class never applies it to realPrice, so callers do any price arithmetic.
	 */
	private double discount; // 商品此时可享受的折扣

	/**
	 * The sale price and mallPrice use the distinct types RealPrice and MallPrice, unlike
	 * SearchGood, which uses Price for both.
	 */
	private RealPrice realPrice; // 商品售价
	private int validState;
	private MadeRegion madeRegion; // 商品所属大区

	private int salesVolume;
	private String store_logo;

	/**
	 * These initializers run on normal construction. Java deserialization restores the stored
	 * values instead of running them again.
	 */
	private boolean groupChecked = true; // 购物车组操作是否被选中
	private boolean checked = true; // 购物车是否被选中

	private String storeName; // 店铺名称

	public String getStore_logo() {
		return store_logo;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}

	public String getCart_product_attribute() {
		return cart_product_attribute;
	}

	public void setCart_product_attribute(String cart_product_attribute) {
		this.cart_product_attribute = cart_product_attribute;
	}

	/**
	 * The class defines no set of allowed values for type.
	 */
	private int type; // 类型

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private int stock; // 商品该属性库存

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	private String coverImgUrl; // 购物车内商品 封面

	private String goodsId; // 商品标识

	private String name; // 商品名称
	private MallPrice mallPrice; // 商品抬升前金额

	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public void setCoverImgUrl(String coverImgUrl) {
		this.coverImgUrl = coverImgUrl;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public MallPrice getMallPrice() {
		return mallPrice;
	}

	public void setMallPrice(MallPrice mallPrice) {
		this.mallPrice = mallPrice;
	}

	/**
	 * Both flags use get-style getters, so their bean property names are checked and groupChecked.
	 */
	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean getGroupChecked() {
		return groupChecked;
	}

	public void setGroupChecked(boolean groupChecked) {
		this.groupChecked = groupChecked;
	}

}
