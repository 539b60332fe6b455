/*
 * Validates phone numbers through ValidateUtil and checks ID numbers by length and check digit.
 */
package com.torridor.utils;

import java.util.regex.Pattern;

public class JudgeUtils {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	/** 手机号 */
	public static boolean isPhoneNumber(String phone) {
		return ValidateUtil.isPhone(phone);
	}

	/** 身份证号：15位，或18位且校验位正确 */
	public static boolean isCartNum(String id) {
		if (id == null) return false;
		// Trims and upper-cases first, so a trailing lowercase x is accepted.
		id = id.trim().toUpperCase();
		if (Pattern.matches("^\\d{15}$", id)) return true;
		if (!Pattern.matches("^\\d{17}[\\dX]$", id)) return false;
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum mod 11 indexes CHECK_CODES: seventeen zeros give a sum of 0, so the
		// last character must be '1'.
		return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
	}
}
