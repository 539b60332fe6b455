/*
 * A shipping address record: id, contact name, phone and mobile, a default flag, postal parts,
 * email and identity fields. All are strings that default to empty, except is_default, which
 * starts at "0".
 */
package com.torridor.model;

/**
 * 收货地址体
 * 
 *
 */
public class AddressObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    /**
     * 收货地址ID
     */
    public String address_id = "";
    /**
     * 收货地址
     */
    public String address = "";
    /**
     * 联系人
     */
    public String name = "";
    /**
     * 电话
     */
    public String tel = "";
    /**
     * 手机号
     */
    public String mobile = "";
    /**
     * 默认地址 0为否，1为是
     */
    public String is_default = "0";

    public String idt_a = "";
    public String idt_b = "";
    public String identity_obverse = "";
    public String identity_reverseside = "";
    public String postcode = "";
    public String province = "";
    public String city = "";
    public String detail_address = "";
    public String idt_number = "";
    public String email = "";
}
