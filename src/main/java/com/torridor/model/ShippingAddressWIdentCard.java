/*
 * Maps a shipping address with identity-card data onto the local ShippingAddressWIdentCard table
 * through yodao annotations. Every stored value is a string, including the default flag; the one
 * boolean, check, is held only in memory and left out of the table.
 */
package com.torridor.model;

import com.elleria.yodao.annotation.Column;
import com.elleria.yodao.annotation.Entity;
import com.elleria.yodao.annotation.GeneratedValue;
import com.elleria.yodao.annotation.GenerationType;
import com.elleria.yodao.annotation.Id;
import com.elleria.yodao.annotation.NotColumn;
import com.elleria.yodao.annotation.Table;
import java.io.Serializable;

/**
 * 收货地址(带身份证); check marks the one chosen in the list.
 */
@Entity
@Table(name = "ShippingAddressWIdentCard")
public class ShippingAddressWIdentCard implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * db_id is generated on insert and is separate from id, the address's own identifier kept as
	 * text.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private long db_id;
	@Column(name = "id")
	private String id;
	@Column(name = "name")
	private String name;
	/**
	 * mobile and tel are separate columns, both plain text with no format checks here.
	 */
	@Column(name = "mobile")
	private String mobile;
	@Column(name = "tel")
	private String tel;
	/**
	 * The address is split into province, city, dist and area columns plus a free address line, so
	 * showing a full address means joining them.
	 */
	@Column(name = "province")
	private String province;
	@Column(name = "city")
	private String city;
	@Column(name = "dist")
	private String dist;
	@Column(name = "area")
	private String area;
	@Column(name = "address")
	private String address;
	/**
	 * postcode is text, so leading zeros survive.
	 */
	@Column(name = "postcode")
	private String postcode;
	/**
	 * The ID number and both card images are kept as strings, not binary data.
	 */
	@Column(name = "idt_number")
	private String idt_number;
	@Column(name = "ident_card_front_image")
	private String identCardFrontImage;
	@Column(name = "ident_card_back_image")
	private String identCardBackImage;
	/**
	 * is_default is text rather than a boolean, so test it by string comparison.
	 */
	@Column(name = "is_default")
	private String is_default;
	/**
	 * NotColumn means the selection mark is not written to the table.
	 */
	@NotColumn
	private boolean check;

	public long getDb_id() {
		return db_id;
	}

	public void setDb_id(long db_id) {
		this.db_id = db_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getIdt_number() {
		return idt_number;
	}

	public void setIdt_number(String idt_number) {
		this.idt_number = idt_number;
	}

	public String getIdentCardFrontImage() {
		return identCardFrontImage;
	}

	public void setIdentCardFrontImage(String identCardFrontImage) {
		this.identCardFrontImage = identCardFrontImage;
	}

	public String getIdentCardBackImage() {
		return identCardBackImage;
	}

	public void setIdentCardBackImage(String identCardBackImage) {
		this.identCardBackImage = identCardBackImage;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
