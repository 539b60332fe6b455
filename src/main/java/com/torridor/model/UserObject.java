/*
 * Holds one user's data as public fields. reset copies another UserObject's values into this
 * instance in place, so every holder of this reference sees the new values.
 */
package com.torridor.model;

public class UserObject extends ResponseData {

	private static final long serialVersionUID = 1L;

	public String uid = "";
	public String token = "";
	
	public String username = "";
	public String email = "";
	public String regdate = "";
	public String newprompt = "";
	public String lastlogin = "";
	public String lastloginip = "";
	public String login_times = "";
	public String cart_count = "";
	public String order_count = "";
	public String user_img = "";
	public String balance = "";
	public String frozen_amount = "";
	public boolean need_bind = false;
	
	public String credit_shanbi = "";
	public String credit_hongbao = "";
	
	public String phone = "";
	public String phone_validate = "";
	public String login_security = "0";
	public String fund_security = "0";
	
	public int wait_pay = 0;
	public int wait_receive = 0;
	public int usable_coupon = 0;
	public int wait_comment = 0;
	
	public String head_img = "";
	
	/**
	 * Starts null; reset copies this reference, so both objects then share one AddressObject.
	 */
	public AddressObject address = null;

	/**
	 * Takes over every field of user, e.g. the answer of a new sign-in.
	 */
	public void reset(UserObject user) {
		// Walks only fields declared in UserObject itself and skips statics such as
		// serialVersionUID. The copy is shallow, and a null user makes field.get throw
		// NullPointerException.
		for (java.lang.reflect.Field field : UserObject.class.getDeclaredFields()) {
			if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
				try {
					field.set(this, field.get(user));
				} catch (IllegalAccessException e) {
					// Every instance field here is public, so access should succeed; the checked
					// exception is rethrown unchecked so callers need no catch.
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
