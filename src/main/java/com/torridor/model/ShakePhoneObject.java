/*
 * Holds one shake result and turns it into display text: getShakeIserName masks the username by
 * its length, and getShakeValue builds a message from type and value.
 */
package com.torridor.model;

public class ShakePhoneObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public String type = "";
    public String title = "";
	public String img = "";
	public String code = "";
	public String endtime = "";

	public String value = "";
	public String discount = "";
	public String product_id = "";
	
	public String shake_surplus = "";
	public String username = "";
	public String dateline = "";
	
	/**
	 * Keeps a prefix and a suffix and stars the middle. With 11 or more characters it keeps 3 and
	 * 3, so "abcdefghijk" gives "abc****ijk". With 7 to 10 it keeps 3 and 1, so "abcdefg" gives
	 * "abc***g". With 1 to 6 it keeps 1 and 1, so "abc" gives "a**c" and "a" gives "a**a". An
	 * empty name returns empty; username must not be null.
	 */
	public String getShakeIserName() {
		
		String str = "";
		
		if(this.username.length() == 0) {
			str = "";
		} else if(this.username.length() >= 11) {
			str = String.format("%s%s%s", this.username.substring(0, 3), "****", this.username.substring(this.username.length() - 3));
		} else if(this.username.length() >= 7){
			str = String.format("%s%s%s", this.username.substring(0, 3), "***", this.username.substring(this.username.length() - 1));
		} else {
			str = String.format("%s%s%s", this.username.substring(0, 1), "**", this.username.substring(this.username.length() - 1));
		}
		
		return str;
	}
	
	/**
	 * Picks a format string by type and inserts value. Any type other than the three listed
	 * returns an empty string, and type must not be null.
	 */
	public String getShakeValue() {
		String value = "";
		
		if(this.type.equals("hongbao")) {
			value = String.format("摇到%s元购物红包",this.value);
		} else if(this.type.equals("shanbi")) {
			value = String.format("摇到%s枚闪币",this.value);
		} else if(this.type.equals("coupon")) {
			value = String.format("摇到%s元优惠券",this.value);
		}
		
		return value;
	}
}
