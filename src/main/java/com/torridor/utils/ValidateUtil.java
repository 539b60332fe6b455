/*
 * Checks phone numbers against a precompiled pattern.
 */
package com.torridor.utils;

import java.util.regex.Pattern;

public class ValidateUtil {

	/**
	 * Eleven digits: 1, then 3 to 9, then nine more. Input is trimmed first, and null is false.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 11位手机号 */
	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}
}
